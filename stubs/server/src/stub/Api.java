package stub;

/** One part of the stub server: registers its paths on the server. */
public interface Api {
    void register(Server server);
}
