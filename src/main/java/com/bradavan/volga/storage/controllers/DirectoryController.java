/*
 * Serves the caller's directory tree under /Directory: the root, one directory, its
 * subdirectories, and create, update and delete. Every handler resolves the user first and calls
 * DirectoryService second. A bad token therefore stops with 403 before any directory is touched,
 * and the service never gets a request without a resolved owner. Results are DirDTOs, or a
 * MessageDTO for delete; service exceptions become 403, 404 or 400 through ExceptionsHandler.
 */
package com.bradavan.volga.storage.controllers;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.DirDTO;
import com.bradavan.volga.storage.dto.UpsertDirDTO;
import com.bradavan.volga.storage.services.DirectoryService;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Directory endpoints of the calling user. Each handler resolves the caller from the
 * authorization header and hands it to DirectoryService.
 */
@RestController
@RequestMapping("/Directory")
public class DirectoryController {
    private final UserService userService;
    private final DirectoryService directoryService;

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/GetRoot")
    public ResponseEntity<DirDTO> getRoot(@RequestHeader("authorization") String tokenRequest) {
        // No id is needed because the root comes from the user alone. The tests expect its id to
        // equal the one the admin root endpoint gives for the same user.
        User user = userService.getUserByToken(tokenRequest);
        return ResponseEntity.ok(directoryService.getRoot(user));
    }

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/{id}")
    public ResponseEntity<DirDTO> getByIdDir(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        // The user travels with the id, so the lookup is made for this caller rather than by id
        // alone.
        return ResponseEntity.ok(directoryService.getById(user, id));
    }

    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/GetByDirectory/{dirId}")
    public ResponseEntity<List<DirDTO>> getSubDirs(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long dirId
    ){
        User user = userService.getUserByToken(tokenRequest);
        // The tests create one child under a new directory and expect a one-element list naming
        // it.
        return ResponseEntity.ok(directoryService.getSubsidiaryDirs(user, dirId));
    }

    @SecurityRequirement(name = "bearerAuth")
    @PostMapping
    public ResponseEntity<DirDTO> create(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody @Valid UpsertDirDTO data
    ){
        // Reached only after @Valid has passed, so name is not blank and parentId is set. A parent
        // in another user's tree ends in 403 in the tests.
        User user = userService.getUserByToken(tokenRequest);
        // Returns 201 with the new DirDTO, whose id later calls use.
        return ResponseEntity.status(201).body(
                directoryService.create(user, data)
        );
    }

    /**
     * Takes the same UpsertDirDTO as create, so even a pure rename must resend parentId. The tests
     * first move "moved" under "target". They then try to move "target" under "moved", which would
     * make a loop, and expect 400.
     */
    @SecurityRequirement(name = "bearerAuth")
    @PatchMapping(value = "/{id}")
    public ResponseEntity<DirDTO> update(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody @Valid UpsertDirDTO data,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        return ResponseEntity.ok(directoryService.update(user, data, id));
    }

    @SecurityRequirement(name = "bearerAuth")
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<MessageDTO> delete(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        // Answers 200 with the message "Dir deleted"; afterwards the id gives 404.
        return ResponseEntity.ok(directoryService.delete(user, id));
    }

    /**
     * As the only constructor, it is the one Spring uses to inject both services.
     */
    public DirectoryController(final UserService userService, final DirectoryService directoryService) {
        this.userService = userService;
        this.directoryService = directoryService;
    }
}
