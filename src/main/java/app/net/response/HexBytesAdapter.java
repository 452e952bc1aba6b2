/*
 * Reading upper-cases the text so lowercase hex is accepted, decodes it and reverses the bytes in
 * place. Writing reverses a clone and encodes it as uppercase hex. For example, "0a1b" reads as
 * {0x1B, 0x0A} and writes back as "0A1B".
 */
package app.net.response;

import com.google.common.io.BaseEncoding;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Binary data adapter for GSON parsing.
 * <p>
 * Parses binary data in hex encoding, in reversed byte order.
 */
public class HexBytesAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {
    @Override
    public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Odd-length text or non-hex characters make decode throw IllegalArgumentException, which
        // is not caught.
        final byte[] bytes = BaseEncoding.base16().decode(json.getAsString().toUpperCase());
        ArrayUtils.reverse(bytes);
        return bytes;
    }

    @Override
    public JsonElement serialize(byte[] toBeSerialized, Type typeOfT, JsonSerializationContext context) {
        // reverse a copy so the serialized object keeps its own byte order
        final byte[] bytes = ArrayUtils.clone(toBeSerialized);
        ArrayUtils.reverse(bytes);
        return new JsonPrimitive(BaseEncoding.base16().encode(bytes));
    }
}
