/*
 * Per-network authentication callbacks for a cancelled login, an error with its exception, a
 * successful login carrying a result of type K, and a logout.
 */
package com.gardenor.core.socialnetwork.interfaces;

import com.gardenor.core.socialnetwork.models.EasySocialNetwork;

public interface IEasySocialAuthenticationListener<K> {
    void onCancel(EasySocialNetwork socialNetwork);

    void onError(EasySocialNetwork socialNetwork, Exception e);

    void onLoginSuccess(EasySocialNetwork socialNetwork, K result);

    void onLogout(EasySocialNetwork socialNetwork);
}
