package model;

/**
 * One number allowed to send the reply-forward command, as stored by AuthorizedNumberDatabase.
 */
public class AuthorizedNumber {
    private int id;
    private String number;

    public AuthorizedNumber(String number) {
        this.number = number;
    }

    public AuthorizedNumber(int id, String number) {
        this.id = id;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
