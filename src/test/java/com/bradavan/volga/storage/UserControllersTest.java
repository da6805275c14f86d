/*
 * Drives the caller-scoped endpoints, mostly with USER's token. It covers root and directory
 * reads, who may read a file, upload charging and quota, download, and building under another
 * user's folder. Ids come live from ApiTest helpers, so no test relies on fixed ids. The one test
 * that changes the user's space puts it back.
 */
package com.bradavan.volga.storage;

import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.bradavan.volga.ApiTest;
import com.bradavan.volga.shared.models.User;

import org.junit.jupiter.api.Test;

class UserControllersTest extends ApiTest {
    @Test
    void callerRoot() throws Exception {
        // The caller's own root endpoint must agree with the admin one for the same user.
        call(get("/Directory/GetRoot"), USER, "")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(rootId(USER)));
    }

    @Test
    void directoryAndItsFiles() throws Exception {
        long dir = createDir("", USER, "photos", rootId(USER));
        createFile("", USER, "cat.png", "pw", dir);
        call(get("/Directory/{id}", dir), USER, "").andExpect(jsonPath("$.name").value("photos"));
        call(get("/Files/GetByDirectory/{dirId}", dir), USER, "")
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].name").value("cat.png"));
    }

    @Test
    void otherUsersFileOnlySharedWithPassword() throws Exception {
        long shared = createFile("", USER, "shared.txt", "pw", rootId(USER));
        // Posted without createFile because that helper always sets shared true; the status is not
        // checked.
        long hidden = id(call(post("/Files"), USER,
                "{\"name\":\"hidden.txt\",\"password\":\"pw\",\"shared\":false,\"directoryId\":" + rootId(USER) + "}"));
        // The owner reads without a body; the next lines read as ADMIN, a different user.
        call(get("/Files/{id}", shared), USER, "").andExpect(jsonPath("$.name").value("shared.txt"));
        call(get("/Files/{id}", shared), ADMIN, "{\"password\":\"pw\"}").andExpect(jsonPath("$.name").value("shared.txt"));
        // No body means a null password, which is refused.
        call(get("/Files/{id}", shared), ADMIN, "").andExpect(status().isForbidden());
        call(get("/Files/{id}", shared), ADMIN, "{\"password\":\"bad\"}")
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.message").value("Access denied"));
        // The right password on a file that is not shared still gets 403.
        call(get("/Files/{id}", hidden), ADMIN, "{\"password\":\"pw\"}")
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.message").value("Access denied"));
    }

    @Test
    void uploadChargedToCaller() throws Exception {
        long file = createFile("", USER, "mine.txt", "pw", rootId(USER));
        // Space left before the uploads, looked up by the raw token without the prefix.
        long before = userRepository.findUserByToken("user-token").orElseThrow().getDiskSize();
        upload("", USER, file, "12345").andExpect(status().isOk());
        upload("", USER, file, "123").andExpect(status().isOk());
        // With B left before, 5 and then 3 bytes into one file leave busy at total - B + 3,
        // because the second upload's size replaced the first's.
        call(get("/Storage/Info"), USER, "").andExpect(jsonPath("$.busy").value(1073741824L - before + 3));
        // ADMIN uploading into USER's file gets 404, not 403.
        upload("", ADMIN, file, "12345").andExpect(status().isNotFound());
    }

    @Test
    void uploadPastQuotaRefused() throws Exception {
        long file = createFile("", USER, "big.txt", "pw", rootId(USER));
        User user = userRepository.findUserByToken("user-token").orElseThrow();
        long left = user.getDiskSize();
        // Four bytes left, so the five-byte upload below cannot fit.
        user.setDiskSize(4L);
        userRepository.save(user);
        try {
            upload("", USER, file, "12345")
                    .andExpect(status().isBadRequest())
                    .andExpect(jsonPath("$.message").value("Not enough disk space"));
        } finally {
            // Restored in finally because later tests share the database and would otherwise see
            // only 4 bytes left.
            user.setDiskSize(left);
            userRepository.save(user);
        }
    }

    @Test
    void downloadOwnAndOthersSharedFile() throws Exception {
        long file = createFile("", USER, "doc.txt", "pw", rootId(USER));
        upload("", USER, file, "document");
        // The owner downloads with an empty password.
        call(get("/Storage/Download/{id}", file).param("password", ""), USER, "")
                .andExpect(header().string("Content-Disposition", startsWith("attachment")))
                .andExpect(content().string("document"));
        // ADMIN needs the file's password "pw".
        call(get("/Storage/Download/{id}", file).param("password", "pw"), ADMIN, "")
                .andExpect(content().string("document"));
    }

    @Test
    void directoryUnderOthersFolderRefused() throws Exception {
        // USER may not create under ADMIN's root, even with a valid body.
        call(post("/Directory"), USER, "{\"name\":\"intruder\",\"parentId\":" + rootId(ADMIN) + "}")
                .andExpect(status().isForbidden());
    }
}
