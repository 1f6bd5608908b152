/*
 * Sends reading-state and account requests to one remote PHP endpoint. Every method builds a
 * ReadModel, serializes it with Gson, percent-encodes the JSON into a single "data" form field,
 * and POSTs it synchronously through the shared client from HttpClientManager. The username and
 * token given to the constructor are sent only by the link update and read calls. addDevice and
 * createAccount take their credentials as arguments and return the parsed AddModel. Failures are
 * printed rather than thrown, so callers must check the returned model or list.
 */
package elderix;

import android.net.Uri;
import android.text.TextUtils;

import com.melvevo.reddit.models.elderix.AddModel;
import com.melvevo.reddit.models.elderix.LinkModel;
import com.melvevo.reddit.models.elderix.ReadModel;

import logging.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import media.download.HttpClientManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.google.gson.reflect.TypeToken;

public class EldeRixClient {
    private String authToken;
    private String username;

    public EldeRixClient() {
    }

    public EldeRixClient(String username, String authToken) {
        this.username = username;
        this.authToken = authToken;
    }

    /**
     * Content type for every request body; the body is always the form string "data=" followed by
     * the encoded JSON.
     */
    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");

    // API methods

    public void updateLinkWithOptions(String permalink, int scroll, boolean hidden) {
        final LinkModel linkModel = new LinkModel(permalink);
        // updateLink and this method both go through sendUpdate, which posts a single-element
        // links list.
        sendUpdate(linkModel);
    }

    private void sendUpdate(LinkModel linkModel) {
        // execute() below blocks the calling thread until the server answers, so every API method
        // here must be called off the Android main thread.
        final OkHttpClient client = HttpClientManager.getClient();

        // Params
        final ReadModel params = new ReadModel();
        params.setAuth(authToken);
        params.setUsername(username);
        // Every request carries the same dev value; only the mode string changes: "update",
        // "addauth", "create" or "read", all posted to the same URL.
        params.setDev("boost dev");
        params.setMode("update");
        final List<LinkModel> links = new ArrayList<>();
        links.add(linkModel);
        params.setLinks(links);

        // Json
        final Gson jsonMapper = new Gson();
        final String json = jsonMapper.toJson(params);
        // Uri.encode percent-encodes characters such as '&', '=' and spaces, so the whole JSON
        // arrives as one form value instead of being split into extra fields.
        final String urlParams = "data=" + Uri.encode(json);

        // Request
        try {
            final Request request = new Request.Builder()
                    .url("https://api.elderix.com/api.php")
                    .post(RequestBody.create(FORM_CONTENT_TYPE, urlParams))
                    .build();

            // Response
            final Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // The body is closed before throwing so the connection is released. The
                // IOException is caught below, so a non-2xx status only prints a stack trace.
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            // string() reads the whole body and closes it, so no explicit close is needed on this
            // path.
            final String s = response.body().string();
            Logger.log("Response %s", s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateLink(String permalink) {
        final LinkModel linkModel = new LinkModel(permalink);
        sendUpdate(linkModel);
    }

    public AddModel addDevice(String username, String password, String device) {
        AddModel addModel = new AddModel();
        final OkHttpClient client = HttpClientManager.getClient();

        // Params
        final ReadModel params = new ReadModel();
        params.setUsername(username);
        params.setPassword(password);
        params.setDev("boost dev");
        params.setDevice(device);
        params.setMode("addauth");

        // Json
        final Gson jsonMapper = new Gson();
        final String json = jsonMapper.toJson(params);
        final String urlParams = "data=" + Uri.encode(json);

        // Request
        try {
            final Request request = new Request.Builder()
                    .url("https://api.elderix.com/api.php")
                    .post(RequestBody.create(FORM_CONTENT_TYPE, urlParams))
                    .build();

            // Response
            final Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            // Model
            try {
                // Replaces the default model only when parsing succeeds; the finally block closes
                // the body even if Gson throws.
                addModel = jsonMapper.fromJson(response.body().charStream(), AddModel.class);
            } finally {
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the returned model is still the freshly created one, now with an
            // error message, so callers can test for the error instead of catching.
            addModel.setError("Error adding device");
        }

        return addModel;
    }

    public AddModel createAccount(String username, String password, String email) {
        AddModel addModel = new AddModel();
        final OkHttpClient client = HttpClientManager.getClient();

        // Params
        final ReadModel params = new ReadModel();
        params.setUsername(username);
        params.setPassword(password);
        params.setDev("boost dev");
        // A null or empty email leaves the field unset, and Gson by default omits null fields, so
        // the key is absent from the JSON rather than sent blank.
        if (!TextUtils.isEmpty(email)) {
            params.setEmail(email);
        }
        params.setMode("create");

        // Json
        final Gson jsonMapper = new Gson();
        final String json = jsonMapper.toJson(params);
        final String urlParams = "data=" + Uri.encode(json);

        // Request
        try {
            final Request request = new Request.Builder()
                    .url("https://api.elderix.com/api.php")
                    .post(RequestBody.create(FORM_CONTENT_TYPE, urlParams))
                    .build();

            // Response
            final Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            // Model
            try {
                addModel = jsonMapper.fromJson(response.body().charStream(), AddModel.class);
            } finally {
                response.body().close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            addModel.setError("Error creating account");
        }

        return addModel;
    }

    public List<LinkModel> readLinks(List<String> permalinks) {
        List<LinkModel> linkModels = new ArrayList<>();

        final OkHttpClient client = HttpClientManager.getClient();

        // Params
        final ReadModel params = new ReadModel();
        params.setAuth(authToken);
        params.setUsername(username);
        params.setDev("boost dev");
        params.setMode("read");
        final List<LinkModel> links = new ArrayList<>();
        // One LinkModel per permalink, in input order. An empty input list still sends a request
        // with an empty links array.
        for (String permalink : permalinks) {
            final LinkModel linkModel = new LinkModel(permalink);
            links.add(linkModel);
        }

        params.setLinks(links);

        // Json
        final Gson jsonMapper = new Gson();
        final String json = jsonMapper.toJson(params);
        final String urlParams = "data=" + Uri.encode(json);

        // Request
        try {
            final Request request = new Request.Builder()
                    .url("https://api.elderix.com/api.php")
                    .post(RequestBody.create(FORM_CONTENT_TYPE, urlParams))
                    .build();

            // Response
            final Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected code " + response);
            }

            // The anonymous TypeToken subclass keeps the generic List<LinkModel> type, which
            // erasure would otherwise lose, so Gson builds LinkModel elements.
            final Type type = new TypeToken<List<LinkModel>>() {
            }.getType();
            try {
                linkModels = jsonMapper.fromJson(response.body().charStream(), type);
            } finally {
                response.body().close();
            }

        } catch (Exception e) {
            // On failure the method returns the empty list created at the start, so callers get an
            // empty result, never an exception.
            e.printStackTrace();
        }

        return linkModels;
    }
}
