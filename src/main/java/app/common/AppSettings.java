/*
 * Holds one process-wide instance whose cache field is a LoginPresenterImpl created when the class
 * first loads.
 */
package app.common;

import app.core.mvp.presenter.LoginPresenter;
import app.core.mvp.presenter.impl.LoginPresenterImpl;

public class AppSettings {

    public final LoginPresenter cache;
    public final static AppSettings instance  = new AppSettings();

    public AppSettings() {
        this.cache = new LoginPresenterImpl();
    }
}
