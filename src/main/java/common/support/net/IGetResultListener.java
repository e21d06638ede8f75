/*
 * Generic callback with one success method and one failure method; both receive a value of the
 * same type T.
 */
package common.support.net;

public interface IGetResultListener<T> {
    void success(T data);

    void fial(T data);
}
