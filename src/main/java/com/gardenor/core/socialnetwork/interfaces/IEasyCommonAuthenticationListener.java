/*
 * Callback contract for login success and logout events, each reporting the EasySocialNetwork
 * involved.
 */
package com.gardenor.core.socialnetwork.interfaces;

import com.gardenor.core.socialnetwork.models.EasySocialNetwork;

public interface IEasyCommonAuthenticationListener<K> {

    void onLoginSuccess(EasySocialNetwork socialNetwork);

    void onLogout(EasySocialNetwork socialNetwork);

}
