/*
 * Moves file content for the caller and reports space. Info returns a StorageDTO, Download streams
 * stored bytes, and Upload writes multipart content into an existing file record. Every handler
 * resolves the User from the authorization header before StorageService runs. IOExceptions from
 * the service propagate out, since ExceptionsHandler covers only its three exception types.
 */
package com.bradavan.volga.storage.controllers;

import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.StorageDTO;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.services.StorageService;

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

/**
 * Storage endpoints of the calling user: usage info, download and upload.
 */
@RestController
@RequestMapping("/Storage")
public class StorageController {
    private final UserService userService;

    private final StorageService storageService;

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/Info")
    public ResponseEntity<StorageDTO> infoStorage(@RequestHeader("authorization") String tokenRequest) {
        User user = userService.getUserByToken(tokenRequest);
        // After uploads of 5 and then 3 bytes into one file, the tests expect busy to be 3 above
        // where it started. A new upload thus replaces the file's earlier charge.
        return ResponseEntity.ok(storageService.info(user));
    }

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/Download/{id}")
    public ResponseEntity<Resource> download(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id,
            @RequestParam String password
    ) throws IOException {
        // password is a required query parameter, so omitting it gets Spring's 400. The owner
        // downloads with an empty value; another user sends the file's password.
        User user = userService.getUserByToken(tokenRequest);
        Resource data = storageService.downloadFile(user, password, id);
        // attachment makes clients save the body under the resource's filename instead of showing
        // it.
        String headerValue = "attachment; filename=\"" + data.getFilename() + "\"";

        return ResponseEntity.ok()
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .header(HttpHeaders.CONTENT_DISPOSITION, headerValue)
                .body(data);
    }

    @SecurityRequirement(name = "bearerAuth")
    @PutMapping(value = "/Upload/{id}", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public ResponseEntity<FileDTO> uploadFile(
            @RequestHeader("authorization") String tokenRequest,
            @RequestPart("file") MultipartFile file,
            @PathVariable Long id
    ) throws IOException {
        User user = userService.getUserByToken(tokenRequest);
        // The part must be named file, and id is a file record, not a directory. The tests expect
        // 404 when another user uploads here, and 400 "Not enough disk space" for 5 bytes with 4
        // left.
        return ResponseEntity.ok(storageService.upload(user, id, file));
    }

    public StorageController(final UserService userService, final StorageService storageService) {
        this.userService = userService;
        this.storageService = storageService;
    }
}
