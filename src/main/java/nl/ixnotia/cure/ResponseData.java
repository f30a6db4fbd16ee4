package nl.ixnotia.cure;

/**
 * The generic {"response": .., "data": ..} wrapper of the payload sections. response is a
 * string such as "OK" or "NOK"; the type of data differs per section.
 */
class ResponseData<T> {
    private String response;
    private T data;

    public String getResponse() {
        return response;
    }

    public T getData() {
        return data;
    }
}
