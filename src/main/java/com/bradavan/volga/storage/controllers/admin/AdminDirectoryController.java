/*
 * Serves admin-only HTTP endpoints under /Admin/Directory for reading, creating, updating and
 * deleting directories. Every handler first turns the authorization header into a User through
 * UserService and throws PermissionException unless that user is an admin, so no service call runs
 * for a non-admin. Lookups by user id or directory id go to AdminDirService, while listing
 * subdirectories and all changes go to DirectoryService with the resolved admin passed as the
 * acting user. Creation answers 201 and every other success answers 200 with the service result as
 * the body.
 */
package com.bradavan.volga.storage.controllers.admin;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.DirDTO;
import com.bradavan.volga.storage.dto.UpsertDirDTO;
import com.bradavan.volga.storage.services.AdminDirService;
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

@RestController
@RequestMapping("/Admin/Directory")
public class AdminDirectoryController {

    /**
     * Resolves the bearer token into a User; every endpoint depends on it for the admin check.
     */
    private final UserService userService;
    /**
     * Handles subdirectory listing and all changes, receiving the admin User alongside the ids and
     * data.
     */
    private final DirectoryService directoryService;

    /**
     * Serves the lookups that take only an id, without the caller being passed.
     */
    private final AdminDirService adminDirService;

    /**
     * Returns the root directory of the user named in the path, not the caller's own root.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/GetRoot/{userId}")
    public ResponseEntity<DirDTO> getRoot(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long userId
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminDirService.getRoot(userId));
    }

    /**
     * Fetches a single directory by id through AdminDirService, passing only the id.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/{id}")
    public ResponseEntity<DirDTO> getByIdDir(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminDirService.getById(id));
    }

    /**
     * Lists the child directories of dirId; unlike the other reads it goes through
     * DirectoryService with the admin user handed over.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping(value = "/GetByDirectory/{dirId}")
    public ResponseEntity<List<DirDTO>> getSubDirs(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long dirId
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(directoryService.getSubsidiaryDirs(user, dirId));
    }

    @SecurityRequirement(name = "bearerAuth")
    @PostMapping
    public ResponseEntity<DirDTO> create(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody @Valid UpsertDirDTO data
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");

        return ResponseEntity.status(201).body(
                directoryService.create(user, data)
        );
    }

    /**
     * PATCH takes the same UpsertDirDTO used for creation, validated the same way, while the path
     * id picks the directory.
     */
    @SecurityRequirement(name = "bearerAuth")
    @PatchMapping(value = "/{id}")
    public ResponseEntity<DirDTO> update(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody @Valid UpsertDirDTO data,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");

        return ResponseEntity.ok(directoryService.update(user, data, id));
    }

    /**
     * Deletes the directory by id and returns the MessageDTO the service builds.
     */
    @SecurityRequirement(name = "bearerAuth")
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<MessageDTO> delete(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");

        return ResponseEntity.ok(directoryService.delete(user, id));
    }

    /**
     * Spring uses this single constructor to inject the three services into the final fields.
     */
    public AdminDirectoryController(final UserService userService, final DirectoryService directoryService, final AdminDirService adminDirService) {
        this.userService = userService;
        this.directoryService = directoryService;
        this.adminDirService = adminDirService;
    }
}
