package app.core.mvp.presenter;

/**
 * Sends a verification code that the app made itself to the account the user typed.
 */
public interface LoginPresenter {

    /**
     * A Map (SMS template parameters, e.g. {"code": "1234"}) goes to a phone number by SMS; any
     * other value is the code itself and goes to an e-mail address.
     */
    void sendCode(String account, Object code);
}
