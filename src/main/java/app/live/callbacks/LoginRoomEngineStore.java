/*
 * loginParam stays null until it is assigned; the logger is tagged LoginRoomEngineStore.
 */
package app.live.callbacks;

import common.Logger;

/**
 * The room engine login: the parameters of the last successful login.
 */
public final class LoginRoomEngineStore {
    public final Logger logger = new Logger("LoginRoomEngineStore");
    public LoginParam loginParam;
}
