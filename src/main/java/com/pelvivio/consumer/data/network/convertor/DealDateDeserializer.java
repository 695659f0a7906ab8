/*
 * Jackson deserializer that reads dates written as "MM/dd/yyyy" into a Date at midnight UTC,
 * returning null for text it cannot parse.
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

public class DealDateDeserializer extends JsonDeserializer<Date> {

    /**
     * A single shared formatter; each parse uses its own clone, so parsing is isolated between
     * threads.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
    static {
        // UTC keeps the resulting instant the same whatever zone the device uses.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(
            JsonParser parser,
            DeserializationContext context) throws IOException {

        String value = parser.getText();
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range part such as month 13
            // rolls into the next year instead of failing. Only text that cannot be read at all
            // reaches the null return.
            return ((SimpleDateFormat) sdf.clone()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
