package common.support.model;

/**
 * The data of CoinResponse. No field of it is read.
 */
public class CoinResult {
}
