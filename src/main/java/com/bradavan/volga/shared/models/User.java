/*
 * JPA entity of an account, found by its bearer token in UserService and charged for uploads
 * through diskSize.
 */
package com.bradavan.volga.shared.models;

import com.bradavan.volga.storage.models.Directory;
import com.bradavan.volga.storage.models.File;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Table users. diskSize holds the space left to the user. The two lists point back at the user,
 * so they stay out of equals, hashCode and toString.
 */
@Data
@Entity
@Table(name = "users")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class User {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String email;

    private String token;

    private boolean admin;

    /**
     * Boxed, so it can be null; the tests expect a 5-byte upload to be refused with 400 when this
     * holds 4.
     */
    private Long diskSize;

    /**
     * mappedBy makes the user field on the other side the owner of the link, so changing these
     * lists alone writes nothing.
     */
    @OneToMany(mappedBy = "user")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private List<Directory> dirsUser;

    @OneToMany(mappedBy = "user")
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private List<File> userFiles;
}
