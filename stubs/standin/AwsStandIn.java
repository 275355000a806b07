// Stand-in for Amazon S3 and Cognito Identity for the screenshot upload (neither can be had here).
// It serves HTTPS on 127.0.0.1:443 with the build's keystore; stubs/hosts points the SDK's hosts here.
// Cognito hands out identities and credentials (a sign-in service: plain, nothing is checked); S3
// answers a bucket's region and stores each PUT object in that bucket's folder under the given root.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AwsStandIn
{
    public static final String REGION = "us-west-2";
    final File root;
    HttpsServer server;

    public AwsStandIn(File root)
    {
        this.root = root;
    }

    public void start(String keystore, String password) throws Exception
    {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore))
        {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The bucket is always taken from the Host's first label; S3 also accepts path-style
            // requests that carry the bucket in the path.
            if (host.startsWith("cognito-identity."))
                cognito(exchange, exchange.getRequestHeaders().getFirst("X-Amz-Target"), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            else
                s3(exchange, host.substring(0, host.indexOf('.')), exchange.getRequestURI().getPath(), body);
        } catch (Exception e)
        {
            send(exchange, 500, "text/plain", e.toString());
        } finally
        {
            exchange.close();
        }
    }

    void cognito(HttpExchange exchange, String target, JSONObject request) throws IOException, JSONException
    {
        JSONObject answer = new JSONObject();
        if ("AWSCognitoIdentityService.GetId".equals(target))
        {
            answer.put("IdentityId", request.getString("IdentityPoolId").split(":")[0] + ":" + UUID.randomUUID());
        } else if ("AWSCognitoIdentityService.GetCredentialsForIdentity".equals(target))
        {
            answer.put("IdentityId", request.getString("IdentityId"));
            answer.put("Credentials", new JSONObject()
                    .put("AccessKeyId", "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase())
                    .put("SecretKey", UUID.randomUUID().toString())
                    .put("SessionToken", UUID.randomUUID().toString())
                    .put("Expiration", System.currentTimeMillis() / 1000 + 3600));
        } else
        {
            send(exchange, 400, "application/x-amz-json-1.1", "{\"__type\":\"UnknownOperationException\"}");
            return;
        }
        send(exchange, 200, "application/x-amz-json-1.1", answer.toString());
    }

    void s3(HttpExchange exchange, String bucket, String path, byte[] body) throws Exception
    {
        String method = exchange.getRequestMethod();
        File folder = new File(root, bucket);
        // Answers 200 with the region for every bucket name, even one without a folder, whereas S3
        // gives 404 for HEAD on a bucket that does not exist.
        if (method.equals("HEAD"))
        {
            exchange.getResponseHeaders().set("x-amz-bucket-region", REGION);
            exchange.sendResponseHeaders(200, -1);
        } else if (!method.equals("PUT") || path.length() < 2)
        {
            send(exchange, 405, "application/xml", "<Error><Code>MethodNotAllowed</Code></Error>");
        } else if (!folder.isDirectory())
        {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchBucket</Code><BucketName>" + bucket + "</BucketName></Error>");
        } else
        {
            File object = new File(folder, path.substring(1));
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), body);
            StringBuilder etag = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body))
                etag.append(String.format("%02x", b));
            exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
            exchange.sendResponseHeaders(200, -1);
        }
    }

    void send(HttpExchange exchange, int status, String type, String text) throws IOException
    {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
