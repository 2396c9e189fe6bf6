/*
 * Draws fences on an AMap as icon markers and keeps two maps keyed by fence id: the registered
 * fences, guarded by synchronized(this), and the markers currently drawn. Public add, update,
 * delete and reload calls post messages to one HandlerThread, whose FenceHandler runs the private
 * map-changing methods one at a time in send order. clear() and onDestroy() set mIsCanceled, which
 * stops further posts until assignFences resets it. Icons come from the renderer or a default
 * drawable and are cached per id. A single center-point marker is shared across all fences.
 */
package com.dornelio.apis.fence;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.dornelio.apis.R;
import com.melrinia.apis.common.FenceRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 地理围栏管理类，实现将地理围栏信息插入和显示地图上
 * <p>
 * <p>
 * 实现FenceOverlay的方式：
 * <pre><code>
 *     //1.创建一个FenceOverlay对象
 *     FenceOverlay fenceOverlay = new FenceOverlay(AMap amap, List<Fence> fenceList, Context context);
 *          或
 *     FenceOverlay fenceOverlay = new FenceOverlay(AMap amap, Context context);
 *
 *     //2.FenceOverlay创建时会调用{@link #assignFences()}方法，在子线程中加载已传入的fence
 *
 *     //3.如果想重新加载fence，可以调用{@link #assignFences()}方法
 *
 *     //4.可以后期有想添加fence，调用{@link #addSingleFence(Fence, boolean)}方法，在地图上
 *
 *     //5.可以调用{@link #update(Fence)}方法来更新fence的信息
 *
 *     //6.想要删除地图上的fence,可以调用{@link #delete(Fence)} 方法来删除
 *
 *     //7.想要清空地图上的fence,可以调用{@link #clear()} 方法来清空
 *
 *     //8.最后在Activity/Fragment退出时，需要调用{@link #onDestroy()}方法，释放内存
 * </code></pre>
 * <p>
 * fence相关API：
 * <ul>
 *     <li>{@link #initFences(List)}: 加载固定fence集合信息（覆盖原fenceList中的fence集合）到地图上</li>
 *     <li>{@link #getFencesCount()}: 获取地图上Fence集合数目</li>
 *     <li>{@link #addSingleFence(Fence, boolean)}：重新添加或加载一个fence到地图上</li>
 *     <li>{@link #update(Fence)}：更新已经加载了的fence信息</li>
 *     <li>{@link #delete(Fence)}：在原有的资源基础上，删除地图上的已存在的fence</li>
 *     <li>{@link #clear()}：清空地图上的所有的fence</li>
 *     <li>{@link #setFenceRenderer(FenceRender)}：设置Fence渲染器</li>
 * </ul>
 * <p>
 * 注意事项：
 * <ul>
 *     <li>清空地图可以使用{@link #clear()}方法</li>
 *     <li>FenceOverlay进行回收时，调用{@link #onDestroy()}方法释放内存</li>
 *     <li>未设置{@link #setFenceRenderer(FenceRender)}时，fence使用默认样式渲染。</li>
 *
 * </ul>
 */
public class FenceOverlay {

    /**
     * 键值对 <Key, Value> => <Fence. id, Fence > 的形式保存
     */
    private HashMap<Long, Fence> mFenceHashMap = new HashMap<>();

    /**
     * 已添加到地图上的fence marker，键值对 <Key, Value> => <Fence. id, Marker > 的形式保存
     */
    private HashMap<Long, Marker> mAddMarkers = new HashMap<>();

    /**
     * fence圆的中心点
     */
    private Marker mCenterMarker = null;

    /**
     * AMap地图控制类，控制地图相关UI等
     */
    private AMap mAMap;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 渲染当前fence的渲染器
     */
    private FenceRender mFenceRender;

    /**
     * 像素的转换距离值
     */
    private float mPXInMeters;

    /**
     * 加载用的子线程
     */
    private HandlerThread mMarkerHandlerThread = new HandlerThread("addMarker");

    /**
     * 子线程handler
     */
    private Handler mMarkerhandler;

    /**
     * 透明度动画，fence添加时从透明渐显
     */
    private AlphaAnimation mADDAnimation = new AlphaAnimation(0, 1);

    /**
     * 是否已取消加载
     */
    private boolean mIsCanceled = false;

    /**
     * 是否可以重新绘制
     */
    private boolean mIsCanRedraw = false;

    /**
     * 地图点的Bitmap对象作为缓存动作管理类
     */
    private LruCache<Long, BitmapDescriptor> mLruCache = new LruCache<Long, BitmapDescriptor>(80) {
        // The empty entryRemoved means evicted descriptors are simply dropped; capacity 80 counts
        // entries, because sizeOf is not overridden.
        @Override
        protected void entryRemoved(boolean evicted, final Long key,
                                    final BitmapDescriptor oldValue, BitmapDescriptor newValue) {
        }
    };

    /**
     * 初始化地理围栏
     * <p>
     * 若此时已经存在了一些已经传入的fence集合，那么方法会进行加载，反之。
     * 你可以通过{@link #assignFences()}方法来重新加载该fence集合。
     *
     * @param amap      map对象实例
     * @param fenceList fence集合（可以为null）
     * @param context   上下文
     */
    public FenceOverlay(AMap amap, List<Fence> fenceList, Context context) {
        this.mContext = context;
        this.mAMap = amap;
        // Replaces the field-initializer map, so the overlay starts with only the fences passed
        // here.
        this.mFenceHashMap = new HashMap<>();
        if (fenceList != null) {
            for (Fence fence : fenceList) {
                // Keyed by getId(); when two fences in the list share an id, the later one in list
                // order wins.
                mFenceHashMap.put(fence.getId(), fence);
            }
        }
        mPXInMeters = mAMap.getScalePerPixel();
        // Must run before assignFences, which posts to mMarkerhandler; in the other order
        // mMarkerhandler would still be null.
        initThreadHandler();
        // A null or empty list still posts an empty ADD_FENCE_LIST message, which draws nothing.
        assignFences();
    }

    /**
     * 初始化地理围栏(此时不会添加固定的地理围栏集合)
     * <p>
     * 你可以通过{@link #assignFences()}方法来重新加载fence集合。
     *
     * @param amap    map对象实例
     * @param context 上下文
     */
    public FenceOverlay(AMap amap, Context context) {
        this(amap, null, context);
    }

    /**
     * 初始化HandlerThread以及Handler，用来接受thread传递过来的信息
     */
    private void initThreadHandler() {
        // start() must come before getLooper(); getLooper blocks until the thread's looper is
        // ready.
        mMarkerHandlerThread.start();
        // Every add, update, delete and reload posted by this class runs on this one thread.
        mMarkerhandler = new FenceHandler(mMarkerHandlerThread.getLooper());
    }

    /**
     * 初始化fences并加载到地图上（此时加载的fence集合会进行覆盖），
     * 并将地图镜头移动到fence集合的范围
     *
     * @param fenceList 需要初始化加载的fence集合
     */
    public void initFences(List<Fence> fenceList) {
        // A fresh cache replaces the old one, so every icon is rebuilt with the current renderer
        // and scale.
        this.mLruCache = new LruCache<Long, BitmapDescriptor>(80) {
            @Override
            protected void entryRemoved(boolean evicted, final Long key
                    , final BitmapDescriptor oldValue, BitmapDescriptor newValue) {
            }
        };
        // The map is swapped under the same lock the worker thread takes when it reads or writes
        // mFenceHashMap.
        synchronized (this) {
            this.mFenceHashMap = new HashMap<>();
            if (fenceList != null) {
                for (Fence fence : fenceList) {
                    mFenceHashMap.put(fence.getId(), fence);
                }
            }
        }
        mPXInMeters = mAMap.getScalePerPixel();
        // The camera moves only when there is at least one center to frame; the padding is 100
        // pixels.
        if (fenceList != null && !fenceList.isEmpty()) {
            LatLngBounds bounds = getLatLngBounds(fenceList);
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        }
        // Posts the new fences to the worker, which first removes all icon markers drawn earlier.
        assignFences();
    }

    /**
     * 获取当前绘制的fence集合数目
     *
     * @return 返回int类型的fence集合数目
     */
    public int getFencesCount() {
        // Counts registered fences, not drawn markers; a fence registered but not yet drawn by the
        // worker is already counted.
        return mFenceHashMap == null ? 0 : mFenceHashMap.size();
    }

    /**
     * 将之前加载成功过的后期再次进行加载
     */
    public void assignFences() {
        // Resets the flag set by clear() or onDestroy(), so calling this is how posting resumes
        // after clear().
        mIsCanceled = false;
        // Drops any full reload still queued so only the latest snapshot is drawn; queued single
        // add, update and delete messages stay.
        mMarkerhandler.removeMessages(FenceHandler.ADD_FENCE_LIST);
        final List<Fence> fenceList = new ArrayList<>();
        // Copies the values under the lock so the worker iterates its own list while callers keep
        // changing the map.
        synchronized (this) {
            for (Fence fence : mFenceHashMap.values()) {
                fenceList.add(fence);
            }
        }
        Message message = Message.obtain();
        message.what = FenceHandler.ADD_FENCE_LIST;
        message.obj = fenceList;
        if (!mIsCanceled) {
            mMarkerhandler.sendMessage(message);
        }
    }

    /**
     * 动画监听类，动画结束时移除对应的marker
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        /**
         * 待移除的marker集合
         */
        private List<Marker> mRemoveMarkers;

        MyAnimationListener(List<Marker> removeMarkers) {
            this.mRemoveMarkers = removeMarkers;
        }

        /**
         * 开始动画监听
         */
        @Override
        public void onAnimationStart() {

        }

        /**
         * 动画结束监听
         */
        @Override
        public void onAnimationEnd() {
            // Removes each marker handed in once the animation ends, then empties the list so a
            // second end callback removes nothing.
            for (Marker marker : mRemoveMarkers) {
                marker.remove();
            }
            mRemoveMarkers.clear();
        }
    }

    /**
     * 添加Marker集合到地图上，采用循环的方法
     *
     * @param fenceList 傳出來的fence集合
     */
    private void addFenceToMap(List<Fence> fenceList) {
        // Markers from an earlier load are taken off the map first so a reload does not show
        // duplicates; their map entries are kept and overwritten as each fence is drawn again.
        if (mAddMarkers != null && mAddMarkers.size() > 0) {
            ArrayList<Marker> removeMarkers = new ArrayList<>();
            // A copy of the values is iterated instead of the live map's values view.
            removeMarkers.addAll(mAddMarkers.values());
            for (Marker marker : removeMarkers) {
                marker.remove();
            }
            removeMarkers.clear();
        }
        for (Fence fence : fenceList) {
            // Runs on the worker, so each fence is posted back as its own ADD_SINGLE_FENCE
            // message, drawn after this call returns, and is not re-registered because isNeedAdd
            // is false.
            addSingleFence(fence,false);
        }
    }

    /**
     * 添加单个fence到地图上
     *
     * @param fence     需要添加到地图中的fence
     * @param isNeedAdd 是否同时加入fence集合
     */
    public void addSingleFence(Fence fence,boolean isNeedAdd) {
        // A null fence is ignored.
        if (fence != null) {
            // With isNeedAdd true the fence is registered, replacing any fence with the same id,
            // before the draw is queued, so later reloads draw it too.
            if (isNeedAdd){
                synchronized (this) {
                    mFenceHashMap.put(fence.getId(), fence);
                }
            }
            Message message = Message.obtain();
            message.what = FenceHandler.ADD_SINGLE_FENCE;
            message.obj = fence;
            // After clear() or onDestroy() a fence may still be registered here, but it is not
            // drawn until assignFences runs.
            if (!mIsCanceled) {
                mMarkerhandler.sendMessage(message);
            }
        }
    }

    /**
     * 添加单个fence到地图上，也包含fence元样式
     *
     * @param fence 需要添加的fence
     */
    private void addSingleFenceToMap(Fence fence) {
        if (fence != null) {
            LatLng latLng = fence.getCenterLatLng();
            MarkerOptions markerOption = new MarkerOptions();
            // Anchor 0.5, 0.5 centers the icon on the fence center; the icon comes from the per-id
            // cache.
            markerOption.anchor(0.5f, 0.5f).title("").icon(getBitmapDes(fence)).position(latLng);
            // An earlier marker for the same id is removed so one fence never shows two icons.
            Marker oldMarker = mAddMarkers.get(fence.getId());
            if (oldMarker != null) {
                oldMarker.remove();
            }
            Marker marker = mAMap.addMarker(markerOption);
            // The shared alpha animation fades the new marker in from transparent to opaque.
            marker.setAnimation(mADDAnimation);
            // Carrying the fence as the marker's object lets map callbacks get back from a marker
            // to its fence.
            marker.setObject(fence);
            marker.startAnimation();
            marker.setDraggable(true);
            fence.setFenceCircle(marker);
            synchronized (this) {
                // Only refreshes an id that is already registered; drawing a fence never registers
                // it.
                if (mFenceHashMap.containsKey(fence.getId())) {
                    mFenceHashMap.put(fence.getId(), fence);
                }
            }

            // Tracked by id so a later reload, update or onDestroy can find and remove it.
            mAddMarkers.put(fence.getId(), marker);
        }
    }

    /**
     * 添加fence中心点的marker
     *
     * @param fence 需要添加中心点的fence
     */
    public void addCenterPointMarker(Fence fence) {
        if (fence != null) {
            // Only one center marker exists across all fences: adding one for any fence removes
            // the previous one, whichever fence owned it.
            if (mCenterMarker != null){
                mCenterMarker.remove();
            }
            LatLng latLng = fence.getCenterLatLng();
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.fence_center_marker)).position(latLng)
                    .title("").draggable(false);
            mCenterMarker = mAMap.addMarker(markerOption);
            mCenterMarker.setObject(fence);
            // Kept on the fence so removeFence and updateFence can reach this marker later.
            fence.setCenterPointMarker(mCenterMarker);
        }
    }

    /**
     * 渲染当前fence的图标，并按fence id缓存
     *
     * @param fence 需要进行渲染的fence
     * @return BitmapDescriptor 纹理图
     */
    private BitmapDescriptor getBitmapDes(Fence fence) {
        // A cache hit returns the stored descriptor, so a fence keeps its first icon until its id
        // is evicted, removed, or the cache is replaced; a changed radius or renderer alone does
        // not redraw it.
        BitmapDescriptor bitmapDescriptor = mLruCache.get(fence.getId());
        if (bitmapDescriptor == null) {
            TextView textView = new TextView(mContext);
            // The renderer gets the id, the radius and the meters-per-pixel scale truncated to an
            // int; for example, at 0.8 meters per pixel it receives 0. A null drawable or no
            // renderer falls back to the default resource.
            if (mFenceRender != null &&
                    mFenceRender.getDrawAble(fence.getId(), fence.getRadius(),
                            (int) mAMap.getScalePerPixel()) != null) {
                // The renderer is called a second time here to fetch the drawable it just reported
                // as non-null.
                textView.setBackgroundDrawable(mFenceRender
                        .getDrawAble(fence.getId(), fence.getRadius(),
                                (int) mAMap.getScalePerPixel()));
            } else {
                textView.setBackgroundResource(R.drawable.defaultcluster);
            }
            // The TextView has no text, so the icon is just its background rendered from the view.
            bitmapDescriptor = BitmapDescriptorFactory.fromView(textView);
            // A null descriptor is returned without being cached, so the next call tries to build
            // it again.
            if (bitmapDescriptor != null) {
                mLruCache.put(fence.getId(), bitmapDescriptor);
            }
        }
        return bitmapDescriptor;
    }

    /**
     * 设置Fence渲染器
     *
     * @param fenceRender Fence渲染器
     */
    public void setFenceRenderer(FenceRender fenceRender) {
        // Affects only icons built after this call; cached icons keep their old look until evicted
        // or until initFences replaces the cache.
        this.mFenceRender = fenceRender;
    }

    /**
     * 删除fence集合中已存在的fence
     *
     * @param fence 需要删除的fence
     */
    public void delete(Fence fence) {
        // The fence is only queued here; it leaves the registry when the worker runs removeFence.
        if (fence != null) {
            Message message = Message.obtain();
            message.what = FenceHandler.DELETE_SINGLE_FENCE;
            message.obj = fence;
            if (!mIsCanceled) {
                mMarkerhandler.sendMessage(message);
            }
        }
    }

    /**
     * 更新fence集合中已存在的fence
     *
     * @param fence 需要更新的fence
     */
    public void update(Fence fence) {
        // Queued like delete; the worker redraws the fence with updateFence at its current center.
        if (fence != null) {
            Message message = Message.obtain();
            message.what = FenceHandler.UPDATE_SINGLE_FENCE;
            message.obj = fence;
            if (!mIsCanceled) {
                mMarkerhandler.sendMessage(message);
            }
        }
    }

    /**
     * 按fence当前的经纬度重新绘制围栏marker和中心点marker
     *
     * @param fence 需要更新的fence
     * @return 更新后的fence
     */
    public Fence updateFence(Fence fence) {
        // Called by the worker for UPDATE_SINGLE_FENCE; a direct call runs on the caller's thread,
        // and a null fence throws here.
        Marker oldMarker = fence.getFenceCircle();
        if (oldMarker != null) {
            oldMarker.remove();
        }
        LatLng latLng = fence.getCenterLatLng();
        // Writes back the value just read, so the center stays the same.
        fence.setmLatLng(latLng);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.anchor(0.5f, 0.5f).title("").icon(getBitmapDes(fence)).position(latLng);
        Marker marker = mAMap.addMarker(markerOption);
        marker.setObject(fence);
        marker.setDraggable(true);
        fence.setFenceCircle(marker);

        // Both branches store the new marker under the fence id.
        if (mAddMarkers.containsKey(fence.getId())) {
            mAddMarkers.put(fence.getId(), marker);
        }else {
            mAddMarkers.put(fence.getId(), marker);
        }

        // With no center marker yet, addCenterPointMarker builds an anchored one that carries the
        // fence; otherwise a new one is added at the center with the default anchor and no object.
        if (fence.getCenterPointMarker() == null) {
            addCenterPointMarker(fence);
        } else {
            // Removes the most recent center marker of any fence; this fence's own earlier center
            // marker is removed only when it is also mCenterMarker.
            if (mCenterMarker != null){
                mCenterMarker.remove();
            }
            MarkerOptions centerMarkerOption = new MarkerOptions();
            centerMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.fence_center_marker))
                    .position(latLng);
            Marker centerMarker = mAMap.addMarker(centerMarkerOption);
            fence.setCenterPointMarker(centerMarker);
            mCenterMarker = centerMarker;
        }
        synchronized (this) {
            // containsValue relies on equals, which Fence does not override, so only this same
            // instance is refreshed.
            if (mFenceHashMap.containsValue(fence)) {
                mFenceHashMap.put(fence.getId(), fence);
            }
        }
        return fence;
    }

    /**
     * 在原有的资源基础上，删除地图上的已存在的fence
     *
     * @param fence 当前传入的fence对象
     */
    private void removeFence(Fence fence) {
        synchronized (this) {
            // Only the registered instance leaves the registry; a different object with the same
            // id leaves the registry unchanged, though its own markers are still removed below.
            if (mFenceHashMap.containsValue(fence)) {
                mFenceHashMap.remove(fence.getId());
            }
        }
        if (fence.getCenterPointMarker() != null) {
            fence.getCenterPointMarker().remove();
            mAddMarkers.remove(fence.getCenterPointMarker());
        }
        if (fence.getFenceCircle() != null) {
            fence.getFenceCircle().remove();
            // The id entry is dropped only when the fence holds a circle marker.
            mAddMarkers.remove(fence.getId());
        }
        // Dropping the cached icon gives a fence re-added with this id a freshly rendered icon.
        mLruCache.remove(fence.getId());
    }

    /**
     * 清空地图上的所有的fence,在地图上显示的行为也将被清空
     * （后期你可以手动调用{@link #assignFences()}方法，重新加载新的fence集合信息）
     */
    public void clear() {
        // Stops new posts from add, update and delete until assignFences runs; messages already
        // queued still run.
        this.mIsCanceled = true;
        if (mAddMarkers != null && mAddMarkers.size() > 0) {
            // Only the marker entries are forgotten; registered fences stay, so assignFences can
            // redraw them.
            mAddMarkers.clear();
        }
        if (mAMap != null) {
            // AMap.clear removes every overlay from the map, including ones not added by this
            // class.
            mAMap.clear();
        }
        mLruCache.evictAll();
    }

    /**
     * 释放管理类并清空相应的图层,在页面退出时将资源进行释放
     */
    public void onDestroy() {
        this.mIsCanceled = true;
        // A null token removes every pending message and callback, so queued draws never run.
        this.mMarkerhandler.removeCallbacksAndMessages(null);
        // quit() ends the looper, and messages sent to mMarkerhandler afterwards are not
        // delivered.
        mMarkerHandlerThread.quit();
        if (mAMap.getMapScreenMarkers() != null && mAMap.getMapScreenMarkers().size() > 0) {
            mAMap.getMapScreenMarkers().clear();
        }

        // Each tracked marker is taken off the map and its entry deleted through the iterator, so
        // the map is not changed while it is being iterated.
        Iterator<Long> it = mAddMarkers.keySet().iterator();
        while (it.hasNext()) {
            Long key = it.next();
            Marker marker = mAddMarkers.get(key);
            if (marker != null) {
                marker.remove();
            }
            it.remove();
        }

        mAddMarkers.clear();
        mLruCache.evictAll();
    }

    /**
     * 设置当前是否可以重新绘制
     *
     * @param canReDraw 设置当前是否可以重新绘制
     */
    public void setCanReDraw(boolean canReDraw) {
        this.mIsCanRedraw = canReDraw;
    }

    /**
     * 获取当前是否可以重新绘制
     *
     * @return boolean类型，表示当前是否可以重新绘制
     */
    public boolean getCanReDraw() {
        return mIsCanRedraw;
    }

    /**
     * add fence to FenceHashMap
     */
    public void addFence(Fence fence) {
        // Registers without drawing and without replacing: an existing id keeps its old fence.
        // Nothing is posted, so the fence appears only after assignFences. A null fence throws
        // here.
        synchronized (this) {
            if (!mFenceHashMap.containsKey(fence.getId())) {
                mFenceHashMap.put(fence.getId(), fence);
            }
        }
    }

    /**
     * 绘制所有相关fence区域范围时使用
     */
    private LatLngBounds getLatLngBounds(List<Fence> listOverlay) {
        LatLngBounds bounds;
        final LatLngBounds.Builder b = LatLngBounds.builder();

        // Only the centers are included; no fence's radius is added to the bounds.
        for (int i = 0; i < listOverlay.size(); i++) {
            LatLng p = listOverlay.get(i).getCenterLatLng();
            b.include(p);
        }
        bounds = b.build();
        return bounds;
    }

    /**
     * marker 的handler 用于接收刷新
     */
    class FenceHandler extends Handler {

        /**
         * 创建 FenceHandler
         */
        FenceHandler(Looper looper) {
            // The looper sets the thread: here it is the HandlerThread's looper, so handleMessage
            // runs on that thread.
            super(looper);
        }

        /***
         * 添加fence集合到地图上
         */
        static final int ADD_FENCE_LIST = 0;

        /***
         * 添加单一的fence到地图上
         */
        static final int ADD_SINGLE_FENCE = 1;

        /***
         * 更新单一fence
         */
        static final int UPDATE_SINGLE_FENCE = 2;

        /***
         * 删除单一fence
         */
        static final int DELETE_SINGLE_FENCE = 3;

        @Override
        public void handleMessage(Message message) {
            // Each case casts message.obj to the type its sender put there; a message with any
            // other what value is ignored.
            switch (message.what) {
                case ADD_FENCE_LIST:
                    // Unchecked cast; assignFences sends an ArrayList of Fence for this code.
                    List<Fence> fences = (List<Fence>) message.obj;
                    addFenceToMap(fences);
                    break;
                case ADD_SINGLE_FENCE:
                    Fence fence = (Fence) message.obj;
                    addSingleFenceToMap(fence);
                    break;
                case DELETE_SINGLE_FENCE:
                    Fence deletefence = (Fence) message.obj;
                    removeFence(deletefence);
                    break;
                case UPDATE_SINGLE_FENCE:
                    Fence updateFence = (Fence) message.obj;
                    // The return value is discarded because the fence is updated in place.
                    updateFence(updateFence);
                    break;
                default:
                    break;
            }
        }
    }
}
