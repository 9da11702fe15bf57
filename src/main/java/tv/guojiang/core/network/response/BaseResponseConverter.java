/*
 * Checks the JSON envelope of every answer and maps a success to a BaseResponse that carries only
 * msg. parse is shared with the data and list converters: it reads the root object, treats a
 * missing errno as 0, and for any other code builds an ApiException, hands it to TokenManager,
 * then throws it so the Observable ends with that error. message gives null when msg is absent or
 * JSON null.
 */
package tv.guojiang.core.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.token.TokenManager;

/**
 * Reads an answer's envelope ({@code errno}, {@code msg}, {@code data}): errno 0 passes on,
 * any other becomes an {@link ApiException}.
 */
public class BaseResponseConverter implements ObservableTransformer<String, BaseResponse> {

    static final Gson GSON = new Gson();

    @Override
    public ObservableSource<BaseResponse> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            BaseResponse response = new BaseResponse();
            response.msg = message(parse(body));
            return response;
        });
    }

    /** The envelope of a successful answer; throws the server's error otherwise. */
    static JsonObject parse(String body) {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        // E.g. {"errno":-100,"msg":"x"} gives code -100 and an ApiException with message x;
        // {"msg":"ok"} passes as a success.
        int code = root.has("errno") ? root.get("errno").getAsInt() : 0;
        if (code != 0) {
            ApiException error = new ApiException(code, message(root), errorData(root.get("data")));
            // The checker runs before the throw, on whatever thread performs the mapping.
            TokenManager.getInstance().check(error);
            throw error;
        }
        return root;
    }

    static String message(JsonObject root) {
        JsonElement msg = root.get("msg");
        return msg == null || msg.isJsonNull() ? null : msg.getAsString();
    }

    private static Object errorData(JsonElement data) {
        // Only object data is kept, as an org.json JSONObject; arrays, primitives, JSON null and
        // missing data give null.
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        try {
            return new JSONObject(data.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
