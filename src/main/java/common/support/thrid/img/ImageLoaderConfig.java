/*
 * Holds loader settings assembled by the nested Builder: strategies keyed by loader type, a memory
 * limit and which key is the default; build() passes the builder to the private constructor, which
 * copies its fields.
 */
package common.support.thrid.img;

import java.util.HashMap;

public class ImageLoaderConfig {

    private HashMap<LoaderEnum, IImageLoaderStrategy> imageLoaderMap;
    private long maxMemory = 0;
    private LoaderEnum defaultLoader;

    private ImageLoaderConfig(Builder builder) {
        this.imageLoaderMap = builder.imageLoaderMap;
        this.maxMemory = builder.maxMemory;
        this.defaultLoader = builder.defaultLoader;
    }

    public long getMaxMemory() {
        // A zero or negative limit falls back to 20 * 1024 * 1024 * 2 = 41,943,040, the same value
        // the builder starts with.
        return maxMemory <= 0 ? 20 * 1024 * 1024 * 2 : maxMemory;
    }

    public HashMap<LoaderEnum, IImageLoaderStrategy> getImageLoaderMap() {
        return imageLoaderMap;
    }

    public LoaderEnum getDefaultLoader() {
        return defaultLoader;
    }

    public static class Builder {

        private HashMap<LoaderEnum, IImageLoaderStrategy> imageLoaderMap;
        private long maxMemory = 20 * 1024 * 1024 * 2;
        private LoaderEnum defaultLoader;

        /**
         * The builder starts with one strategy, so the map is never empty; adding a repeated key
         * replaces the earlier strategy, as HashMap.put does.
         */
        public Builder(LoaderEnum key, IImageLoaderStrategy target) {
            this.imageLoaderMap = new HashMap<LoaderEnum, IImageLoaderStrategy>();
            this.imageLoaderMap.put(key, target);
        }

        public Builder defaultLoader(LoaderEnum type) {
            this.defaultLoader = type;
            return this;
        }

        public Builder addImageLodaer(LoaderEnum key, IImageLoaderStrategy target) {
            this.imageLoaderMap.put(key, target);
            return this;
        }

        /**
         * The Long is unboxed on assignment, so a null argument throws NullPointerException.
         */
        public Builder maxMemory(Long maxMemory) {
            this.maxMemory = maxMemory;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }

    }
}
