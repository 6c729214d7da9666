/*
 * Holds one process-wide instance, created when the class loads, whose single LoginPresenterImpl
 * is returned to every caller, so any state set on it is seen by all.
 */
package app.core.mvp.manager;

import app.core.mvp.presenter.LoginPresenter;
import app.core.mvp.presenter.impl.LoginPresenterImpl;

/**
 * Holds the presenters the screens share.
 */
public final class PresenterManager {
    private static final PresenterManager instance = new PresenterManager();

    private final LoginPresenter loginPresenter = new LoginPresenterImpl();

    public static PresenterManager getInstance() {
        return instance;
    }

    public LoginPresenter getLoginPresenter() {
        return loginPresenter;
    }
}
