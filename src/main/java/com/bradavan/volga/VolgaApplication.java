/*
 * Starts the Spring Boot application and declares the HTTP bearer scheme named bearerAuth, which
 * every controller's SecurityRequirement annotation points to in the OpenAPI description.
 */
package com.bradavan.volga;

import io.swagger.v3.oas.annotations.enums.SecuritySchemeType;
import io.swagger.v3.oas.annotations.security.SecurityScheme;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@SecurityScheme(name = "bearerAuth", type = SecuritySchemeType.HTTP, scheme = "bearer")
public class VolgaApplication {
    public static void main(String[] args) {
        SpringApplication.run(VolgaApplication.class, args);
    }
}
