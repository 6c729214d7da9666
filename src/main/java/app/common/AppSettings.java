package app.common;

import app.cloud.core.presenter.LoginPresenter;
import app.cloud.core.presenter.impl.LoginPresenterImpl;

public class AppSettings {

    public final LoginPresenter cache;
    public final static AppSettings instance  = new AppSettings();

    public AppSettings() {
        this.cache = new LoginPresenterImpl();
    }
}
