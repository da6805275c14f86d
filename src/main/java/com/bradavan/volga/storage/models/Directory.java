/*
 * JPA entity for a row of the folders table: a folder owned by one user that points to its parent
 * folder through parent_id and holds its child folders and files. Both child lists load eagerly
 * and cascade every persistence operation. toDTO flattens the folder into a DirDTO for callers.
 */
package com.bradavan.volga.storage.models;

import com.bradavan.volga.shared.models.User;
import com.bradavan.volga.storage.dto.DirDTO;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Entity
@Table(name = "folders")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class Directory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    private String name;

    private boolean root;

    /**
     * Parent folder, joined on parent_id; both child lists below are mapped back onto this field.
     */
    @ManyToOne
    @JoinColumn(name = "parent_id")
    private Directory directory;

    @ManyToOne
    @JoinColumn(name = "user_id")
    private User user;

    /**
     * Because loading is eager and each child has its own eager list, fetching one folder pulls in
     * its whole subtree, and removing it cascades to every child.
     */
    @OneToMany(
            mappedBy = "directory",
            cascade = CascadeType.ALL,
            fetch = FetchType.EAGER
    )
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private List<Directory> innerDirs;

    /**
     * Files whose directory field points here, under the same cascade. Both lists are left out of
     * equals, hashCode and toString so that comparing or printing a folder does not walk into
     * children that point back to it.
     */
    @OneToMany(
            mappedBy = "directory",
            cascade = CascadeType.ALL,
            fetch = FetchType.EAGER
    )
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private List<File> filesInDir;

    /**
     * Only id, root and name are copied; the parent, owner and contents stay out of the DTO.
     */
    public DirDTO toDTO() {
        return DirDTO
                .builder()
                .id(id)
                .root(root)
                .name(name)
                .build();
    }
}
