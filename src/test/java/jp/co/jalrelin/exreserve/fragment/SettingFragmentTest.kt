/*
 * Plain JUnit check of isTrainDelaySettingAvailable. Only PROVISIONAL is refused; REGULAR and an
 * unknown (null) status both get the setting.
 */
package jp.co.jalrelin.exreserve.fragment

import jp.co.jalrelin.exreserve.model.enums.MembershipStatusType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingFragmentTest {
    @Test
    fun onlyAProvisionalMemberIsKeptFromTheTrainDelaySettings() {
        assertFalse(SettingFragment.isTrainDelaySettingAvailable(MembershipStatusType.PROVISIONAL))
        assertTrue(SettingFragment.isTrainDelaySettingAvailable(MembershipStatusType.REGULAR))
        assertTrue(SettingFragment.isTrainDelaySettingAvailable(null))
    }
}
