// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase is not served here): one instance
// id per process (as for a fresh install), and a messaging token made from it.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id;
    private final String token;

    private FirebaseInstanceId(String id) {
        this.id = id;
        this.token = id + ":APA91b" + digest(id);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            // Firebase keeps the instance id across app launches; this stub draws a random one in
            // each process, so the id and the token made from it change on every restart.
            byte[] raw = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
            String id = Base64.getUrlEncoder().withoutPadding().encodeToString(raw).substring(0, 22);
            instance = new FirebaseInstanceId(id);
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String digest(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
