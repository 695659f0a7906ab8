/*
 * Jackson deserializer for Date fields that holds a US-locale "MMM dd, yyyy" formatter fixed to
 * UTC. Its deserialize method returns null for any input without reading the parser, so a field
 * using it is always left null.
 */
package com.pelvivio.consumer.data.network.convertor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UserBirthdayDeserializer extends JsonDeserializer<Date> {
    private static final String LOGTAG = UserBirthdayDeserializer.class.getSimpleName();

    private static final String DATE_PATTERN = "MMM dd, yyyy";
    private static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
    static {
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(
            JsonParser parser,
            DeserializationContext context) {

        return null;
    }
}
