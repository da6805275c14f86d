/*
 * Serves admin-only endpoints under /Admin/Files for reading and changing file records. Each
 * handler resolves the caller from the authorization header and throws PermissionException for
 * non-admins before delegating. Reads by file id or directory id go to AdminFileService with only
 * the path id, while create, update and delete go to FileService with the admin user as actor.
 * Unlike the directory endpoints, these request bodies carry no @Valid, so no bean validation runs
 * before the service is called.
 */
package com.bradavan.volga.storage.controllers.admin;

import com.bradavan.volga.shared.dto.MessageDTO;
import com.bradavan.volga.shared.handler.exceptions.PermissionException;
import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.shared.services.UserService;
import com.bradavan.volga.storage.dto.files.FileDTO;
import com.bradavan.volga.storage.dto.files.GetFileDTO;
import com.bradavan.volga.storage.dto.files.UpsertFileDTO;
import com.bradavan.volga.storage.services.AdminFileService;
import com.bradavan.volga.storage.services.FileService;

import io.swagger.v3.oas.annotations.security.SecurityRequirement;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/Admin/Files")
public class AdminFileController {
    /**
     * Performs create, update and delete, taking the resolved admin as the acting user.
     */
    private final FileService fileService;

    private final UserService userService;

    /**
     * Serves the reads that need only an id.
     */
    private final AdminFileService adminFileService;

    /**
     * required = false lets this GET through with no body at all; the record is looked up by the
     * path id via AdminFileService.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping("/{id}")
    public ResponseEntity<FileDTO> getById(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody(required = false) GetFileDTO data,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminFileService.getFileId(id));
    }

    /**
     * Returns every file record AdminFileService reports for directory dirId as a list.
     */
    @SecurityRequirement(name = "bearerAuth")
    @GetMapping("/GetByDirectory/{dirId}")
    public ResponseEntity<List<FileDTO>> getFromDir(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long dirId
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(adminFileService.getFromDir(dirId));
    }

    /**
     * The body is bound without validation annotations; success answers 201 Created with the
     * FileDTO from FileService.
     */
    @SecurityRequirement(name = "bearerAuth")
    @PostMapping
    public ResponseEntity<FileDTO> create (
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody UpsertFileDTO data
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.status(201).body(
                fileService.create(user, data)
        );
    }

    /**
     * Updates go through PUT here, while directories use PATCH; both reuse the create DTO, with
     * the path id selecting the file.
     */
    @SecurityRequirement(name = "bearerAuth")
    @PutMapping(value = "/{id}")
    public ResponseEntity<FileDTO> update(
            @RequestHeader("authorization") String tokenRequest,
            @RequestBody UpsertFileDTO data,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(fileService.update(user, data, id));
    }

    /**
     * Deletes the file by id and returns the service's MessageDTO.
     */
    @SecurityRequirement(name = "bearerAuth")
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<MessageDTO> delete(
            @RequestHeader("authorization") String tokenRequest,
            @PathVariable Long id
    ){
        User user = userService.getUserByToken(tokenRequest);
        if (!user.isAdmin()) throw new PermissionException("Access denied");
        return ResponseEntity.ok(fileService.delete(user, id));
    }

    /**
     * Spring injects the three services through this single constructor.
     */
    public AdminFileController(final FileService fileService, final UserService userService, final AdminFileService adminFileService) {
        this.fileService = fileService;
        this.userService = userService;
        this.adminFileService = adminFileService;
    }
}
