/*
 * Drives the /Admin endpoints with the admin token. It covers reading another user's root, the
 * directory and file lifecycle, upload accounting, download, and the 403, 404 and 400 refusals.
 * The last test checks UsernameNotExist directly through the injected Validator, without HTTP.
 * Each test builds its own directories and files from the admin root, so none depends on another's
 * records.
 */
package com.bradavan.volga.storage;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.bradavan.volga.ApiTest;
import com.bradavan.volga.utils.validators.UsernameNotExist;

import jakarta.validation.Validator;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AdminControllersTest extends ApiTest {
    @Autowired
    private Validator validator;

    /**
     * The annotation on the record component reaches the generated field, which is what the
     * Validator checks.
     */
    record SignUp(@UsernameNotExist String email) {
    }

    @Test
    void rootOfAnyUser() throws Exception {
        // The admin asks for USER's root, so an admin reads another user's tree.
        call(get("/Admin/Directory/GetRoot/{userId}", userId(USER)), ADMIN, "")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.root").value(true));
    }

    @Test
    void createdDirectoryIsFoundById() throws Exception {
        long id = createDir("/Admin", ADMIN, "docs", rootId(ADMIN));
        // A directory created under the root reports root false.
        call(get("/Admin/Directory/{id}", id), ADMIN, "")
                .andExpect(jsonPath("$.name").value("docs"))
                .andExpect(jsonPath("$.root").value(false));
    }

    @Test
    void subdirectoriesOfDirectory() throws Exception {
        long parent = createDir("/Admin", ADMIN, "parent", rootId(ADMIN));
        // One child under a fresh parent, so the list has exactly one entry.
        createDir("/Admin", ADMIN, "child", parent);
        call(get("/Admin/Directory/GetByDirectory/{dirId}", parent), ADMIN, "")
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].name").value("child"));
    }

    @Test
    void updateRenamesAndMovesDirectory() throws Exception {
        long root = rootId(ADMIN);
        long moved = createDir("/Admin", ADMIN, "moved", root);
        long target = createDir("/Admin", ADMIN, "target", root);
        // Renames "moved" and moves it into "target" in one PATCH.
        call(patch("/Admin/Directory/{id}", moved), ADMIN, "{\"name\":\"renamed\",\"parentId\":" + target + "}")
                .andExpect(status().isOk());
        call(get("/Admin/Directory/GetByDirectory/{dirId}", target), ADMIN, "")
                .andExpect(jsonPath("$[0].name").value("renamed"));
        // "target" now holds "moved", so putting "target" under "moved" would make a loop; 400 is
        // expected.
        call(patch("/Admin/Directory/{id}", target), ADMIN, "{\"name\":\"target\",\"parentId\":" + moved + "}")
                .andExpect(status().isBadRequest());
    }

    @Test
    void createdFileIsFoundById() throws Exception {
        // createFile always sets shared true, which the read confirms.
        long id = createFile("/Admin", ADMIN, "a.txt", "x", rootId(ADMIN));
        call(get("/Admin/Files/{id}", id), ADMIN, "")
                .andExpect(jsonPath("$.name").value("a.txt"))
                .andExpect(jsonPath("$.shared").value(true));
    }

    @Test
    void filesOfDirectory() throws Exception {
        long dir = createDir("/Admin", ADMIN, "withFile", rootId(ADMIN));
        createFile("/Admin", ADMIN, "in.txt", "x", dir);
        call(get("/Admin/Files/GetByDirectory/{dirId}", dir), ADMIN, "")
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].name").value("in.txt"));
    }

    @Test
    void updateChangesFile() throws Exception {
        long root = rootId(ADMIN);
        long id = createFile("/Admin", ADMIN, "old.txt", "x", root);
        call(put("/Admin/Files/{id}", id), ADMIN, "{\"name\":\"new.txt\",\"password\":\"y\",\"shared\":false,\"directoryId\":" + root + "}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("new.txt"))
                .andExpect(jsonPath("$.shared").value(false));
    }

    @Test
    void uploadIsChargedToOwnersSpace() throws Exception {
        long userId = userId(ADMIN);
        long file = createFile("/Admin", ADMIN, "up.txt", "x", rootId(ADMIN));
        // diskSize is the space left, read before any upload.
        long before = userRepository.findById(userId).orElseThrow().getDiskSize();
        upload("/Admin", ADMIN, file, "12345")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("up.txt"));
        // A second upload into the same file, 3 bytes after 5.
        upload("/Admin", ADMIN, file, "123").andExpect(status().isOk());
        // With B left before the uploads, busy is total - B + 3, not total - B + 8. The 3-byte
        // upload replaced the 5-byte upload's charge instead of adding to it.
        call(get("/Admin/Storage/Info/{userId}", userId), ADMIN, "")
                .andExpect(jsonPath("$.total").value(1073741824L))
                .andExpect(jsonPath("$.busy").value(1073741824L - before + 3));
    }

    @Test
    void deletedDirectoryIsGone() throws Exception {
        long id = createDir("/Admin", ADMIN, "gone", rootId(ADMIN));
        call(delete("/Admin/Directory/{id}", id), ADMIN, "")
                .andExpect(jsonPath("$.message").value("Dir deleted"));
        call(get("/Admin/Directory/{id}", id), ADMIN, "").andExpect(status().isNotFound());
    }

    @Test
    void deletedFileIsGone() throws Exception {
        long id = createFile("/Admin", ADMIN, "gone.txt", "x", rootId(ADMIN));
        call(delete("/Admin/Files/{id}", id), ADMIN, "")
                .andExpect(jsonPath("$.message").value("File deleted"));
        // "{}" binds a GetFileDTO with a null password, yet the missing file still answers 404,
        // not 403.
        call(get("/Admin/Files/{id}", id), ADMIN, "{}").andExpect(status().isNotFound());
    }

    @Test
    void downloadGivesUploadedContent() throws Exception {
        long file = createFile("/Admin", ADMIN, "down.txt", "x", rootId(ADMIN));
        // The status is left unchecked; the content match below covers the upload.
        upload("/Admin", ADMIN, file, "content");
        // x is the password given at creation.
        call(get("/Admin/Storage/Download/{id}", file).param("password", "x"), ADMIN, "")
                .andExpect(status().isOk())
                .andExpect(content().string("content"));
    }

    @Test
    void refusals() throws Exception {
        // A plain user on an admin path gets 403 "Access denied".
        call(get("/Admin/Directory/GetRoot/{userId}", userId(USER)), USER, "")
                .andExpect(status().isForbidden())
                .andExpect(jsonPath("$.message").value("Access denied"));
        call(get("/Admin/Directory/GetRoot/{userId}", userId(USER)), "Bearer unknown", "")
                .andExpect(status().isForbidden());
        // A single space counts as blank, so the create is refused.
        call(post("/Admin/Directory"), ADMIN, "{\"name\":\" \",\"parentId\":" + rootId(ADMIN) + "}")
                .andExpect(status().isBadRequest());
        // An id no directory is expected to have gives 404 with "Not found".
        call(get("/Admin/Directory/{id}", 999999), ADMIN, "")
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.message").value("Not found"));
    }

    @Test
    void usernameMustNotBeTaken() {
        // The first email belongs to an existing account and gives one violation; the second is
        // unused.
        assertThat(validator.validate(new SignUp("admin@volga.local"))).hasSize(1);
        assertThat(validator.validate(new SignUp("new@volga.local"))).isEmpty();
    }
}
