/*
 * Turns a JSON object into the concrete WheelAction subclass named by its integer "type" field. It
 * rejects objects missing "type", "amount" or "icon". It then maps the type code to a class name
 * under the app's package name plus ".model", loads that class by name, and lets Gson's context
 * fill it. Profile and ProfileManager register it wherever they read wheel action lists.
 */
package com.lanrevio.pixelschallenge.common.profile;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.lanrevio.pixelschallenge.AppController;
import com.lanrevio.pixelschallenge.model.WheelAction;

import java.lang.reflect.Type;

public class WheelActionAdapter implements JsonDeserializer<WheelAction> {

    /**
     * Only the presence of these members is checked; of the three, this class reads only "type".
     */
    private static final String[] requiredMembers = {"type", "amount", "icon"};
    private static final String KEY_TYPE_NATIVE_ACTION = "type";

    /**
     * Validates the object, resolves the class, then passes the same element to
     * context.deserialize with that class. Because the adapter is registered for WheelAction
     * exactly, the call for a subclass does not come back here.
     */
    @Override
    public WheelAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Get the corresponding class of the adapter
        Class<?> klass;

        // getAsJsonObject throws IllegalStateException when the element is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();

        // Check for required members on the object.
        for (String memberName : requiredMembers) {
            if (!jsonObject.has(memberName)) {
                throw new JsonParseException(String.format("Required member not found: %s", memberName));
            }
        }
        // The "type" value must be a JSON primitive that reads as an int.
        int type = ((JsonPrimitive) jsonObject.get(KEY_TYPE_NATIVE_ACTION)).getAsInt();
        try {

            switch (type) {
                case WheelAction.TYPE_COINS_WHEEL_ACTION:
                    // Class names are built from the runtime package name, so each model class
                    // must sit under that name for Class.forName to find it.
                    klass = Class.forName(String.format("%s.model.CoinsWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_SPINS_WHEEL_ACTION:
                    klass = Class.forName(String.format("%s.model.SpinsWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_REVEAL_COLUMN_WHEEL_ACTION:
                    klass = Class.forName(String.format("%s.model.RevealColumnWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_DISPLAY_IMAGE_WHEEL_ACTION:
                    klass = Class.forName(String.format("%s.model.DisplayImageWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_CHOOSE_IMAGE_WHEEL_ACTION:
                    klass = Class.forName(String.format("%s.model.ChooseImageWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_REMOVE_LETTER_ACTION:
                    klass = Class.forName(String.format("%s.model.RemoveLetterWheelAction", AppController.getInstance().getPackageName()));
                    break;
                case WheelAction.TYPE_REVEAL_LETTER_ACTION:
                    klass = Class.forName(String.format("%s.model.RevealLetterWheelAction", AppController.getInstance().getPackageName()));
                    break;
                default:
                    // Any unlisted code looks up a class named "default". If no such class is
                    // found, the ClassNotFoundException is rethrown as a JsonParseException, which
                    // fails the whole parse.
                    klass = Class.forName("default");
                    break;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new JsonParseException(e.getMessage());
        }
        // Use the given context to fill the object
        return context.deserialize(json, klass);
    }
}
