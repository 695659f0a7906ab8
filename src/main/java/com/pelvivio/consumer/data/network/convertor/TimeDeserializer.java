/*
 * Jackson deserializer for timestamps made of date digits, a space, a time and a zone name
 * ("yyyyMMdd HH:mm:ss z"), parsed with a clone of a shared US-locale formatter; text that does not
 * parse becomes null.
 */
package com.pelvivio.consumer.data.network.convertor;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeDeserializer extends JsonDeserializer<Date> {
    private static final String LOGTAG = TimeDeserializer.class.getSimpleName();

    private static final String DATE_PATTERN = "yyyyMMdd HH:mm:ss z";
    private static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
    static {
        // The pattern's zone field must be present in the text, and the zone read from it sets the
        // resulting instant.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(
            JsonParser parser,
            DeserializationContext context) throws IOException {

        String value = parser.getText();
        try {
            // Cloning on each call keeps the shared formatter's calendar untouched when several
            // threads parse at once.
            return ((SimpleDateFormat) sdf.clone()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
