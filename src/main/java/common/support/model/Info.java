package common.support.model;

import java.io.Serializable;

/**
 * Carried inside a Serializable parent, so it is Serializable too. No field of it is read.
 */
public class Info implements Serializable {
}
