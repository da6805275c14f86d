/*
 * Stores uploaded content on the local disk under a storage directory relative to the working
 * directory, creating that directory on construction. saveFile writes each upload as a random
 * ten-letter code plus the client's extension and returns only the code. getFileByName later finds
 * the file by using that code as a filename prefix, and findFileByName turns a miss into null.
 */
package com.bradavan.volga.utils;

import com.bradavan.volga.shared.handler.exceptions.ObjectNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class FileUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final String fileDir = "storage";
    private final Path path = Paths.get(fileDir);


    public FileUtils() throws IOException {
        if (!Files.exists(path)) {
            Files.createDirectory(path);
        }
    }

    public String saveFile(MultipartFile file) {
        String fileCode = RandomStringUtils.random(10, 0, 0, true, false, null, RANDOM);
        try (InputStream inputStream = file.getInputStream()) {
            String originalFileName = file.getOriginalFilename();
            // The extension starts at the first dot, so "report.tar.gz" is stored as the code plus
            // ".tar.gz", and a name with no dot gets no extension.
            int extensionStart = originalFileName.indexOf('.');
            String extension = extensionStart < 0 ? "" : originalFileName.substring(extensionStart);
            Path filePath = path.resolve(fileCode + extension);
            // The extension comes from the client and must not lead outside the storage directory
            if (!filePath.normalize().startsWith(path)) {
                throw new IllegalArgumentException("Invalid file name");
            }
            // REPLACE_EXISTING overwrites any file that already has the same code and extension.
            Files.copy(inputStream, filePath, StandardCopyOption.REPLACE_EXISTING);
            return fileCode;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public Resource getFileByName(String fileName) throws IOException {
        try (Stream<Path> files = Files.list(path)) {
            // Matches by prefix, so the first listed file starting with the code wins whatever its
            // extension; try-with-resources closes the directory stream.
            Optional<Path> pathFile = files
                    .filter(f -> f.getFileName().toString().startsWith(fileName))
                    .findFirst();
            return new UrlResource(pathFile.orElseThrow(() -> new ObjectNotFoundException("File not found")).toUri());
        }
    }

    /**
     * Как getFileByName, но без содержимого возвращает null
     */
    public Resource findFileByName(String fileName) throws IOException {
        try {
            return getFileByName(fileName);
        } catch (ObjectNotFoundException e) {
            return null;
        }
    }
}
