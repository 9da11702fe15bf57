/*
 * Maps an answer body to a DataResponse. BaseResponseConverter.parse checks errno first, so an
 * error code ends the stream with an ApiException before data is read.
 */
package tv.guojiang.core.network.response;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * An answer whose {@code data} is one object of the given type.
 */
public class DataResponseConverter<T> implements ObservableTransformer<String, DataResponse<T>> {

    private final Class<T> type;

    public DataResponseConverter(Class<T> type) {
        this.type = type;
    }

    @Override
    public ObservableSource<DataResponse<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            JsonObject root = BaseResponseConverter.parse(body);
            DataResponse<T> response = new DataResponse<>();
            response.msg = BaseResponseConverter.message(root);
            // Gson gives null for missing or JSON-null data, and throws JsonSyntaxException for
            // data that does not fit the type.
            response.data = BaseResponseConverter.GSON.fromJson(root.get("data"), type);
            return response;
        });
    }
}
