package app.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.pelvivio.consumer.passport.Profile
import com.pelvivio.consumer.passport.service.MobileUser
import com.pelvivio.consumer.passport.service.PrimaryUser
import java.lang.reflect.Type

/**
 * Reads a stored [Profile] back as the class it was written from. The profile is written as the
 * plain fields of its class, so the class is told by the fields only it has: the app user
 * ([MobileUser]) has a `userId`, the primary user ([PrimaryUser]) an `enterprisePersonUuid`.
 */
class ProfileTypeAdapter : JsonDeserializer<Profile> {

  override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Profile? {
    if (json.isJsonNull) return null
    val fields = json.asJsonObject
    return when {
      fields.has("userId") -> context.deserialize<MobileUser>(json, MobileUser::class.java)
      fields.has("enterprisePersonUuid") -> context.deserialize<PrimaryUser>(json, PrimaryUser::class.java)
      else -> throw JsonParseException("Unknown profile: ${fields.keySet()}")
    }
  }
}
