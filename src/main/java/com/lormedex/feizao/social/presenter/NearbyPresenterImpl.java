/*
 * Finds the people near the device and shows them a page at a time. loadData only asks the view
 * for location permission. The view calls onLocationAvailable once it has permission, which picks
 * a location and loads page 1. loadNearbyUsers keeps the page number and the shown list between
 * calls: a refresh starts again at page 1, and loading more appends the next page. Results reach
 * the view only while it is active. Requests end when the view's lifecycle reaches ON_DESTROY or
 * when destroy() is called.
 */
package com.lormedex.feizao.social.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.social.contract.NearbyContract;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.model.http.request.GetNearByUsersRequest;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import me.drakeet.multitype.Items;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Nearby users around the device's last known location, nearest first, a page at a time.
 */
public class NearbyPresenterImpl implements NearbyContract.NearbyPresenter {

    private final NearbyContract.NearbyView view;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Stays null until onLocationAvailable finds a fix; while it is null, loadNearbyUsers asks for
     * permission instead of loading.
     */
    private Location location;
    /**
     * The last page that loaded. It changes only on success, so a failed load-more asks for the
     * same page again.
     */
    private int page;
    /**
     * The list the view shows. Each success replaces it and never changes it in place.
     */
    private Items items = new Items();

    public NearbyPresenterImpl(NearbyContract.NearbyView view) {
        this.view = view;
        // Registers with the view in the constructor, so the view can call back as soon as this
        // object exists.
        view.setPresenter(this);
    }

    @Override
    public void loadData() {
        view.requestLocationPermission();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onLocationAvailable() {
        LocationManager manager = (LocationManager) ResourceUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        location = null;
        // Looks only at enabled providers and keeps the newest fix by time: with gps at time 100
        // and network at time 200, the network fix wins.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // No provider had a fix, so the refresh spinner has to be stopped here; otherwise it keeps
        // spinning.
        if (location == null) {
            view.showErrorMessage(ResourceUtils.getString(R.string.nearby_no_location));
            view.finishRefresh();
            return;
        }
        loadNearbyUsers(true);
    }

    @Override
    public void loadNearbyUsers(boolean isRefresh) {
        if (location == null) {
            // No location yet: the permission first, which loads the list once granted.
            finish(isRefresh);
            loadData();
            return;
        }
        // A refresh always asks for page 1. Otherwise it asks for the page after the last one
        // loaded: after page 3, it asks for 4.
        int next = isRefresh ? 1 : page + 1;
        // Builds the request when the stream is subscribed, from the location and page number as
        // they are at that moment.
        Observable.fromCallable(() -> {
            GetNearByUsersRequest request = new GetNearByUsersRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.socialGetUsersByLocation);
            request.latitude = location.getLatitude();
            request.longitude = location.getLongitude();
            request.page = next;
            return request;
        }).flatMap(ApiClient.getInstance()::get)
                .compose(new ListResponseConverter<>(NearbyUser.class)).map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.socialGetUsersByLocation))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<NearbyUser>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Tracks the subscription so that destroy() can cancel it even before the
                        // lifecycle ends.
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(List<NearbyUser> users) {
                        page = next;
                        // A refresh starts an empty list. Loading more copies the old one, so the
                        // list the view already holds is left unchanged.
                        Items shown = isRefresh ? new Items() : new Items(items);
                        shown.addAll(users);
                        items = shown;
                        if (view.isActive()) {
                            view.showUsers(shown);
                            finish(isRefresh);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (view.isActive()) {
                            finish(isRefresh);
                        }
                    }
                });
    }

    /**
     * Stops whichever indicator the request started: the pull-to-refresh one or the load-more one.
     */
    private void finish(boolean isRefresh) {
        if (isRefresh) {
            view.finishRefresh();
        } else {
            view.finishLoadMore();
        }
    }

    /**
     * After the user's info is completed, the list reloads from page 1.
     */
    @Override
    public void onInfoCompleted() {
        loadNearbyUsers(true);
    }

    /**
     * A failed upload leaves the list as it is.
     */
    @Override
    public void onAvatarUploaded(boolean success) {
        if (success) {
            loadNearbyUsers(true);
        }
    }

    @Override
    public void destroy() {
        disposables.clear();
    }
}
