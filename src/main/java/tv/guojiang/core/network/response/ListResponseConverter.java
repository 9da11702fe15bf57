/*
 * Maps an answer body to a ListResponse after the errno check in BaseResponseConverter.parse. Each
 * array element is read into the given type one at a time, because a Class<T> alone cannot
 * describe List<T> to Gson.
 */
package tv.guojiang.core.network.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * An answer whose {@code data} is a list of the given type; no data is an empty list.
 */
public class ListResponseConverter<T> implements ObservableTransformer<String, ListResponse<T>> {

    private final Class<T> type;

    public ListResponseConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<ListResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject root = BaseResponseConverter.parse(body);
            ListResponse<T> response = new ListResponse<>();
            response.msg = BaseResponseConverter.message(root);
            // data starts as an empty list, so missing, null or non-array data gives an empty
            // list, never null; e.g. "data":{} gives [].
            response.data = new ArrayList<>();
            JsonElement data = root.get("data");
            if (data != null && data.isJsonArray()) {
                for (JsonElement item : data.getAsJsonArray()) {
                    // A JSON null element becomes a null entry in the list.
                    response.data.add(BaseResponseConverter.GSON.fromJson(item, type));
                }
            }
            return response;
        });
    }
}
