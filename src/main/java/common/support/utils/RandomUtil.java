package common.support.utils;

import java.util.List;
import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * 随机取表中一个元素，表须非空
     */
    public static <T> T randomEle(List<T> list) {
        return list.get(RANDOM.nextInt(list.size()));
    }
}
