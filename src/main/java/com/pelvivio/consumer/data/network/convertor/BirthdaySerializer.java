package com.pelvivio.consumer.data.network.convertor;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes dates as strings such as "1990-05-01T00:00:00-0700", using the device's default time zone
 * because no zone is set.
 */
public class BirthdaySerializer extends JsonSerializer<Date> {
    private static final String LOGTAG = BirthdaySerializer.class.getSimpleName();

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * Shared static SimpleDateFormat; each serialize call formats with its own clone, so concurrent
     * calls do not share its mutable state.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);

    @Override
    public void serialize(Date date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        String value = ((SimpleDateFormat) sdf.clone()).format(date);
        jsonGenerator.writeString(value);
    }
}
