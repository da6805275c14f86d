/*
 * Gives the end-to-end tests a booted application, MockMvc, and helpers that send authorized JSON
 * and read ids back. The helpers chain: rootId finds the user's id through the repository, then
 * asks the admin root endpoint with the admin token and reads $.id. createDir and createFile take
 * that id as a parent. Nothing here resets the database, so records from one test stay visible to
 * the next.
 */
package com.bradavan.volga;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.bradavan.volga.shared.repositories.UserRepository;
import com.jayway.jsonpath.JsonPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Calls the endpoints through the whole application, with the users of stubs/seed.sql.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {
    /**
     * Full header values; userId strips "Bearer " again to query by the raw token.
     */
    protected static final String ADMIN = "Bearer admin-token";
    protected static final String USER = "Bearer user-token";

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected UserRepository userRepository;

    protected ResultActions call(MockHttpServletRequestBuilder request, String token, String json) throws Exception {
        // Sets the JSON type and the given body on every call, GETs included. An empty string
        // means no body, which file reads take as no password.
        return mvc.perform(request.header("authorization", token).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    protected long id(ResultActions result) throws Exception {
        // Cast through Number because JsonPath returns Integer for small ids and Long for large
        // ones.
        return ((Number) JsonPath.read(result.andReturn().getResponse().getContentAsString(), "$.id")).longValue();
    }

    protected long userId(String token) {
        return userRepository.findUserByToken(token.substring("Bearer ".length())).orElseThrow().getId();
    }

    protected long rootId(String token) throws Exception {
        return id(call(get("/Admin/Directory/GetRoot/{userId}", userId(token)), ADMIN, ""));
    }

    protected long createDir(String prefix, String token, String name, long parentId) throws Exception {
        // The JSON is built by concatenation, so names must not contain quotes; the 201 check
        // fails the test before the id is read.
        return id(call(post(prefix + "/Directory"), token, "{\"name\":\"" + name + "\",\"parentId\":" + parentId + "}")
                .andExpect(status().isCreated()));
    }

    protected long createFile(String prefix, String token, String name, String password, long dirId) throws Exception {
        // Files made here are always shared.
        return id(call(post(prefix + "/Files"), token,
                "{\"name\":\"" + name + "\",\"password\":\"" + password + "\",\"shared\":true,\"directoryId\":" + dirId + "}")
                .andExpect(status().isCreated()));
    }

    protected ResultActions upload(String prefix, String token, long fileId, String content) throws Exception {
        return mvc.perform(multipart(HttpMethod.PUT, prefix + "/Storage/Upload/{id}", fileId)
                .file(new MockMultipartFile("file", "up.txt", "text/plain", content.getBytes()))
                .header("authorization", token));
    }
}
