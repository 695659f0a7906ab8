/*
 * Holds the identity of the Facebook account behind a passport session: its id, e-mail and name.
 * Jackson builds it through the no-argument constructor and the setters, and skips unknown JSON
 * fields. PassportSignInManager fills in only the id, so the e-mail and name may be null.
 */
package com.pelvivio.passport.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The Facebook account a passport session was made with (stored as JSON with the session). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookUser {
    private String id;
    private String email;
    private String name;

    /**
     * Needed by Jackson to create the object before it sets the fields.
     */
    public FacebookUser() {
    }

    public FacebookUser(String id, String email, String name) {
        this.id = id;
        this.email = email;
        this.name = name;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }
}
