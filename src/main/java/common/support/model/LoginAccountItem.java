package common.support.model;

/**
 * Part of LoginData, stored as JSON by UserUtils. No field of it is read.
 */
public class LoginAccountItem {
}
