/*
 * Keeps the signed-in User for the process in one shared instance, cached in memory and backed by
 * UserStorage. init must run first, because saveUser, getUser and logout all use storage. getUser
 * falls back to storage.load when nothing is cached, and logout clears the cache and then tells
 * the registered destroy listener.
 */
package com.sj4399.pay.model;

import android.content.Context;
import android.util.Log;

import com.sj4399.pay.wigdet.OnYjLoginDestroyListener;

import java.io.IOException;

public class UserManager {

    private User user;
    private UserStorage storage;
    private OnYjLoginDestroyListener destroyListener;
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (storage == null) {
            storage = new UserStorage(context);
        }
        if (!storage.isInitialized()) {
            storage.open();
        }

    }

    public void saveUser(User user) {
        this.user = user;
        try {
            storage.save(user);
        } catch (IOException e) {
            // A failed write is only logged, and the user set above is still returned by getUser.
            Log.i("UserService", e.getMessage());
        }
    }

    public void setDestroyListener(OnYjLoginDestroyListener listener) {
        this.destroyListener = listener;
    }

    public User getUser() {
        if (user == null) {
            this.user = storage.load();
        }
        return user;
    }

    public void logout() {
        this.storage.open();
        this.user = null;
        if(destroyListener != null){
            destroyListener.onLoginDestory();
        }
    }
}
