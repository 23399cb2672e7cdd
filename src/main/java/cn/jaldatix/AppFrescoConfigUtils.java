/*
 * Builds, once per process, the image-pipeline configuration that the application hands to Fresco.
 * It holds a bitmap memory cache sized to one eighth of the maximum heap and two disk caches under
 * the shared imagecache directory: a main cache and a small-image cache. It also registers a trim
 * callback that clears memory caches under memory pressure. getImagePipelineConfig is the entry
 * point; it calls configureCaches on first use and keeps the result in a static field, so the
 * sizes below are applied only at that moment.
 */
package cn.jaldatix;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheManager;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;

public class AppFrescoConfigUtils {
    private static final String IMAGE_PIPELINE_CACHE_DIR = "fresco_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "fresco_small_cache";
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * 1024 * 1024;
    public static final int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;
    /**
     * Read once when the class loads; on a 256 MiB heap, MAX_MEMORY_CACHE_SIZE below becomes
     * 268435456 / 8 = 33554432 bytes, i.e. 32 MiB.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    private static ImagePipelineConfig sImagePipelineConfig;
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * 1024 * 1024;
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Half of the 10 MiB low-space limit, i.e. 5 MiB, so the small cache steps down from 20 to 10
     * to 5 MiB as disk space falls, while the main cache steps from 50 to 30 to 10 MiB.
     */
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = MAX_SMALL_DISK_LOW_CACHE_SIZE / 2;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) throws Exception {
        // The context of the first successful call builds the config, and later calls get the same
        // instance whatever context they pass; if configureCaches throws, the field stays null and
        // the next call tries again.
        if (sImagePipelineConfig == null) {
            sImagePipelineConfig = configureCaches(context);
        }
        return sImagePipelineConfig;
    }

    private static ImagePipelineConfig configureCaches(Context context) throws Exception {
        // Cache and eviction queue are each capped at the same byte budget while entry counts and
        // entry size are left at Integer.MAX_VALUE, so only total bytes limit the bitmap cache.
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                1 * MAX_MEMORY_CACHE_SIZE, // Max total size of elements in the cache
                Integer.MAX_VALUE,                     // Max entries in the cache
                MAX_MEMORY_CACHE_SIZE, // Max total size of elements in eviction queue
                Integer.MAX_VALUE,                     // Max length of eviction queue
                Integer.MAX_VALUE);                    // Max cache entry size
        // Returns the same params object on every call, so the limits stay fixed for the life of
        // the pipeline.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        // Both disk caches resolve the same base directory and differ only in subdirectory name
        // and limits; getCacheDir may throw, and that exception propagates out of
        // getImagePipelineConfig.
        DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(new File(AppCacheManager.getCacheDir("imagecache", AppCacheManager.OP_MODE.WRITE)))
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)
                .setMaxCacheSize(MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
                .setBaseDirectoryPath(new File(AppCacheManager.getCacheDir("imagecache", AppCacheManager.OP_MODE.WRITE)))
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)//自定义缓存目录
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)//最大缓存
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)//磁盘空间不足时的最大缓存
                .setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();
        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(
                new MemoryTrimmable(){
                    @Override
                    public void trim(MemoryTrimType trimType) {
                        final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                        // Matching is by suggested trim ratio rather than by enum identity, so any
                        // trim type whose ratio equals one of these three also clears the caches,
                        // and all others leave them alone.
                        if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                                || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                                ) {
                            // Goes through the global ImagePipelineFactory, so it relies on Fresco
                            // having been initialised, as initFresco does with this config.
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                    }
                }
        );


        // The same registry instance that received the trim callback above is handed to the
        // builder, together with the memory supplier and both disk configs.
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setSmallImageDiskCacheConfig(diskSmallCacheConfig);
        return configBuilder.build();

    }
}
