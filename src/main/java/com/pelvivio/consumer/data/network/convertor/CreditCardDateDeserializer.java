/*
 * Jackson deserializer that turns card expiry text in the US-locale "M/d/yy" form into a Date at
 * midnight UTC, parsing with a fresh clone of one shared formatter on each call.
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

public class CreditCardDateDeserializer extends JsonDeserializer<Date> {
    private static final String LOGTAG = CreditCardDateDeserializer.class.getSimpleName();

    private static final String DATE_PATTERN = "M/d/yy";
    private static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
    static {
        // Fixing the zone makes the parsed instant independent of the device's default zone.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public Date deserialize(
            JsonParser parser,
            DeserializationContext context) throws IOException {

        String value = parser.getText();

        try {
            // The clone gives each call its own calendar state. Text that fails to parse yields
            // null rather than an error, which leaves the target field null.
            return ((SimpleDateFormat) sdf.clone()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
