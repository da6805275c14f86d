/*
 * Serves admin-only endpoints under /Admin/Storage for one user's storage figures and for moving
 * file contents in and out. Each handler resolves the caller from the authorization header and
 * rejects non-admins with PermissionException before AdminStorageService is touched. Download
 * returns the stored Resource as a binary attachment; upload accepts a multipart part named "file"
 * and returns the resulting file record.
 */
package com.bradavan.volga.storage.controllers.admin;

import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.StorageDTO;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.services.AdminStorageService;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import java.io.IOException;

import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/Admin/Storage")
public class AdminStorageController {

    /**
     * Not final, though only the constructor assigns it.
     */
    private UserService userService;

    private AdminStorageService adminStorageService;

    /**
     * Reports the storage figures for the user in the path as a StorageDTO.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/Info/{userId}")
    public ResponseEntity<StorageDTO> infoStorage(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long userId
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminStorageService.info(userId));
    }

    /**
     * password is a required query parameter, so a request without it fails binding before the
     * method body runs.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/Download/{id}")
    public ResponseEntity<Resource> download(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id,
            @RequestParam String password
    ) throws IOException {

        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");

        // Fetched only after the permission check, so a non-admin never causes the file to be
        // read.
        Resource data = adminStorageService.downloadFile(id);

        // The content type is fixed to generic binary whatever the stored file is.
        String contentType = "application/octet-stream";
        // The attachment disposition makes clients save the body; a Resource named report.pdf
        // gives attachment; filename="report.pdf".
        String headerValue = "attachment; filename=\"" + data.getFilename() + "\"";

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.CONTENT_DISPOSITION, headerValue)
                .body(data);
    }

    /**
     * consumes restricts matching to multipart/form-data requests, so other content types get 415;
     * the part must be named "file" and the path id picks the target record.
     */
    @SecurityRequirement(name = "bearerAuth")
    @PutMapping(value = "/Upload/{id}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<FileDTO> uploadFile(
            @RequestHeader("authorization") String tokenRequest,
            @RequestPart("file") MultipartFile file,
            @PathVariable Long id
    ) throws IOException {
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminStorageService.upload(id, file));
    }

    /**
     * Spring injects both services through this single constructor.
     */
    public AdminStorageController(final UserService userService, final AdminStorageService adminStorageService) {
        this.userService = userService;
        this.adminStorageService = adminStorageService;
    }
}
