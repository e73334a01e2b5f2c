package jp.co.jalrelin.exreserve.activity;

import android.os.Bundle;

import com.evernote.android.state.Bundler;
import com.evernote.android.state.InjectionHelper;
import com.evernote.android.state.Injector;

import java.util.HashMap;
import java.util.Map;

import jp.co.jalrelin.exreserve.viewmodel.menu.MenuViewModel;
import jp.co.jalrelin.exreserve.viewmodel.reservelist.ReserveListViewModel;
import jp.co.jalrelin.exreserve.viewmodel.userinfo.UserInfoViewModel;

/**
 * The state library finds this class by its name. Written in Java so that it reads the fields
 * themselves: menuViewModel is set only once a flow has fetched the menu, and before that it is
 * saved as null instead of failing.
 */
public class SettingActivity$$StateSaver<T extends SettingActivity> extends Injector.Object<T> {

    private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
    private static final InjectionHelper HELPER =
            new InjectionHelper("jp.co.jalrelin.exreserve.activity.SettingActivity$$StateSaver", BUNDLERS);

    @Override
    public void save(T target, Bundle state) {
        HELPER.putSerializable(state, "MenuViewModel", target.menuViewModel);
        HELPER.putSerializable(state, "ReserveListViewModel", target.getReserveListViewModel());
        HELPER.putSerializable(state, "UserInfoViewModel", target.getUserInfoViewModel());
    }

    @Override
    public void restore(T target, Bundle state) {
        target.menuViewModel = HELPER.getSerializable(state, "MenuViewModel");
        target.setReserveListViewModel(HELPER.<ReserveListViewModel>getSerializable(state, "ReserveListViewModel"));
        target.setUserInfoViewModel(HELPER.<UserInfoViewModel>getSerializable(state, "UserInfoViewModel"));
    }
}
