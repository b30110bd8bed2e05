/*
 * Sends form or multipart POST requests and turns each reply into an HttpResponseModel. The two
 * map-based overloads each open a client for one call and close it afterwards. The list overload
 * uses the caller's client and leaves it open. All three end in execute, which sets the headers,
 * attaches the body, runs the request and reads the reply as text before the response is closed.
 */
package top.mortise.utils.netutils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * POST requests through Apache HttpClient; each answers the status code and the body as text.
 */
public class HttpRequestUtil {

    /**
     * Form (x-www-form-urlencoded) POST.
     */
    public static HttpResponseModel doPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        // A null params map throws NullPointerException here. An empty map sends an empty form
        // body.
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // The client closes when this returns, which is after execute has already read the whole
        // body.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return doPost(url, pairs, headers, client);
        }
    }

    /**
     * Multipart POST: the query parameters (may be null) go on the URL, the params as text parts
     * and the bytes as one binary part named fileParamName.
     */
    public static HttpResponseModel doPost(String url, Map<String, String> queryParams, Map<String, String> params,
                                           Map<String, String> headers, String fileParamName, byte[] fileBytes) throws Exception {
        // Both the URIBuilder constructor and build() can throw URISyntaxException on a malformed
        // url; the throws Exception clause covers it.
        URIBuilder uriBuilder = new URIBuilder(url);
        if (queryParams != null) {
            // addParameter appends, so query parameters already in url are kept, and a key that is
            // already there is sent twice rather than replaced.
            queryParams.forEach(uriBuilder::addParameter);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each text part is sent as UTF-8 plain text. Unlike queryParams, params must not be
            // null here.
            builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8));
        }
        // fileParamName serves both as the part name and as the file name in the part header.
        builder.addBinaryBody(fileParamName, fileBytes, ContentType.APPLICATION_OCTET_STREAM, fileParamName);
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return execute(client, new HttpPost(uriBuilder.build()), builder.build(), headers);
        }
    }

    /**
     * Form POST through the given client.
     */
    public static HttpResponseModel doPost(String url, List<NameValuePair> params, Map<String, String> headers,
                                           CloseableHttpClient client) throws IOException {
        // Form fields are encoded as UTF-8. The caller owns client and must close it.
        return execute(client, new HttpPost(url), new UrlEncodedFormEntity(params, StandardCharsets.UTF_8), headers);
    }

    private static HttpResponseModel execute(CloseableHttpClient client, HttpPost post, HttpEntity entity,
                                             Map<String, String> headers) throws IOException {
        // headers may be null, in which case no headers are added. setHeader replaces any earlier
        // header of the same name.
        if (headers != null) {
            headers.forEach(post::setHeader);
        }
        post.setEntity(entity);
        // try-with-resources closes the response only after the body has been copied into content.
        try (CloseableHttpResponse response = client.execute(post)) {
            // A reply without an entity yields an empty string rather than null. UTF-8 is used
            // only when the reply's Content-Type names no charset.
            String content = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            return new HttpResponseModel(response.getStatusLine().getStatusCode(), content);
        }
    }
}
