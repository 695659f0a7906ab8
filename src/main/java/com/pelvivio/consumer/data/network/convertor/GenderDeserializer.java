/*
 * Jackson deserializer that reads the current JSON value as a string and maps it to
 * UserProfile.Gender through Gender.fromString. How unknown or missing text is treated is
 * therefore up to that method.
 */
package com.pelvivio.consumer.data.network.convertor;

import com.pelvivio.consumer.data.model.UserProfile;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class GenderDeserializer extends JsonDeserializer<UserProfile.Gender> {
    @Override
    public UserProfile.Gender deserialize(
            JsonParser parser,
            DeserializationContext context) throws IOException {
        String value = parser.getValueAsString();
        return UserProfile.Gender.fromString(value);
    }
}
