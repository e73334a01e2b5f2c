package com.melvalor.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The app's settings for {@link Melvalor#start(ClientConfiguration)}.
 */
public final class ClientConfiguration {
  private final String account;
  private final String dataset;
  private final String server;
  private final boolean usePushNotifications;

  private ClientConfiguration(Builder builder) {
    account = builder.account;
    dataset = builder.dataset;
    server = builder.server;
    usePushNotifications = builder.usePushNotifications;
  }

  @Nullable
  public String getAccount() {
    return account;
  }

  @Nullable
  public String getDataset() {
    return dataset;
  }

  /**
   * @return The base URL of the Melvalor server (scheme, host, optional port and path). Without
   * it nothing is sent.
   */
  @Nullable
  public String getServer() {
    return server;
  }

  public boolean isUsePushNotifications() {
    return usePushNotifications;
  }

  public static final class Builder {
    private String account;
    private String dataset;
    private String server;
    private boolean usePushNotifications;

    @NonNull
    public Builder account(@NonNull String account) {
      this.account = account;
      return this;
    }

    @NonNull
    public Builder dataset(@NonNull String dataset) {
      this.dataset = dataset;
      return this;
    }

    /**
     * @param server Base URL of the Melvalor server, e.g. "https://host:port"
     */
    @NonNull
    public Builder server(@NonNull String server) {
      this.server = server;
      return this;
    }

    /**
     * @param usePushNotifications Whether the SDK reports the push token
     */
    @NonNull
    public Builder usePushNotifications(boolean usePushNotifications) {
      this.usePushNotifications = usePushNotifications;
      return this;
    }

    @NonNull
    public ClientConfiguration build() {
      return new ClientConfiguration(this);
    }
  }
}
