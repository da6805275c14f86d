/*
 * JPA entity for one file record, tied to a directory by directory_id and to its owner by user_id;
 * toDTO builds the client view from it.
 */
package com.bradavan.volga.storage.models;

import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.files.FileDTO;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Table files. url names the stored content, password guards a shared file.
 */
@Data
@Entity
@Table(name = "files")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class File {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private String url;

    /**
     * toDTO leaves it out, as it does url and both links.
     */
    private String password;

    private boolean shared;

    @ManyToOne
    @JoinColumn(name = "directory_id")
    private Directory directory;

    /**
     * This field, not User.userFiles, is what writes user_id.
     */
    @ManyToOne
    @JoinColumn(name = "user_id")
    private User user;

    public FileDTO toDTO() {
        return FileDTO
                .builder()
                .id(id)
                .name(name)
                .shared(shared)
                .build();
    }
}
