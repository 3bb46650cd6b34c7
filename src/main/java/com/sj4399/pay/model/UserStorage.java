package com.sj4399.pay.model;

import android.content.Context;

import com.sj4399.pay.internal.YjLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the logged-in user in a file of the app's, so that it is still logged in at the next launch.
 */
public class UserStorage {

    private final File file;

    public UserStorage(Context context) {
        file = new File(context.getFilesDir(), "yj_user");
    }

    /**
     * This is true once open or save has created the file, even when the file is empty.
     */
    public boolean isInitialized() {
        return file.exists();
    }

    /**
     * Starts the storage empty
     */
    public void open() {
        // This truncates the file to zero bytes. load then returns null, because an empty file
        // cannot be read as an object stream.
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            YjLog.e("user storage: " + e.getMessage());
        }
    }

    /**
     * This overwrites any earlier user. Write failures go to the caller.
     */
    public void save(User user) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(user);
        } finally {
            out.close();
        }
    }

    /**
     * @return the saved user, or null when none is saved
     */
    public User load() {
        // A missing, empty or unreadable file all give null.
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                return (User) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
