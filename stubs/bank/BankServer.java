// Stand-in for the bank's server (not the real one), for tests and local runs: one HTTP server on
// 127.0.0.1 that answers GET /mb-server-2/command.cmd in the app's framing (RG/KG/CG requests, SM/EM
// replies), the same processing as a plain call for the SMS path, and a generated card-map image.
// It holds its own P-256 key pair; a run points the app's ServerKey preference at publicKey().
// The bank's state and commands are in Bank, read from bank.txt beside it.
package bank;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.IESWithCipherParameters;
import org.bouncycastle.crypto.params.KDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public final class BankServer {

    public static final String COMMAND_PATH = "/mb-server-2/command.cmd";
    public static final String CARD_MAP_PATH = "/uploads/card_map.png";
    private static final ECDomainParameters P256 = new ECDomainParameters(ECNamedCurveTable.getByName("secp256r1"));

    private final Bank bank;
    private final AsymmetricCipherKeyPair keys;
    private final byte[] cardMap = png(320, 200);
    private HttpServer http;

    private BankServer(Bank bank) {
        this.bank = bank;
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(P256, new SecureRandom()));
        keys = generator.generateKeyPair();
    }

    /** Starts the bank on 127.0.0.1:port (0 = any free port) with the data file beside this class. */
    public static BankServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts the bank on 127.0.0.1:port (0 = any free port) with the given data file (null = the one beside it). */
    public static BankServer start(int port, Path data) throws IOException {
        BankServer server = new BankServer(new Bank(data(data)));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext(COMMAND_PATH, server::command);
        server.http.createContext(CARD_MAP_PATH, exchange -> send(exchange, "image/png", server.cardMap));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address for the app's ServerUrl preference. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + COMMAND_PATH;
    }

    /** The address for the app's CardMapUrl preference. */
    public String cardMapUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CARD_MAP_PATH;
    }

    /** The public key as BaseRequest takes it (ServerKey): uncompressed point 04|X|Y, 130 hex digits. */
    public String publicKey() {
        return Hex.toHexString(((ECPublicKeyParameters) keys.getPublic()).getQ().getEncoded(false));
    }

    /** The activation code last issued to this mobile (10 digits, no leading 0) by REGISTRATION, until it is used. */
    public synchronized String activationCode(String mobile) {
        return bank.activationCode(mobile);
    }

    /** The activation code last issued by NFC_REGISTER to this NFC mobile (with its leading 0), until it is used. */
    public synchronized String nfcActivationCode(String nfcMobile) {
        return bank.nfcActivationCode(nfcMobile);
    }

    /** The balance the bank holds for a deposit. */
    public synchronized long balance(String depositNo) {
        return bank.balance(depositNo);
    }

    /** The status the bank holds for a cheque leaf (Usable, Used, Returned). */
    public synchronized String chequeStatus(String chequeNo) {
        return bank.chequeStatus(chequeNo);
    }

    /** The unpaid amount the bank holds for a loan. */
    public synchronized long remaining(String loanNo) {
        return bank.remaining(loanNo);
    }

    /** Whether the bank counts a deposit as active for SMS (DEPOSIT_UPDATE). */
    public synchronized boolean active(String depositNo) {
        return bank.active(depositNo);
    }

    /** The saved destinations (SAVE_CLIENT_INFO's JSON) the bank keeps for a customer; null before any. */
    public synchronized String clientInfo(String user) {
        return bank.clientInfo(user);
    }

    /** Lets the given minutes pass for this mobile's device (activation code and session age). */
    public synchronized void idle(String mobile, int minutes) {
        bank.idle(mobile, minutes * 60_000L);
    }

    /** The SMS path: the request text as sent from the given mobile in, the reply text out (one SMS at most). */
    public String process(String mobile, String request) {
        String reply = process(mobile, "SMS", request);
        return reply.length() > 160 ? reply(mobile(mobile), "SMS", reply.substring(2, 6), "EM" + reply.substring(2, 6) + "REPLY_EXCEEDS_SMS") : reply;
    }

    synchronized String process(String mobile, String channel, String request) {
        if (request == null || request.length() < 7) return "";
        String mode = request.substring(0, 2), tid = request.substring(2, 6), who = mobile(mobile);
        Bank.Device dev = bank.device(who);
        String plain;
        try {
            plain = decrypt(mode, request.substring(6), dev);
        } catch (Exception e) {
            dev.reset();
            return reply(who, mode, tid, "EM" + tid + "INVALID_MESSAGE");
        }
        boolean cg = mode.equals("CG");
        if (!plain.matches(cg ? "(?s).{7}\\d\\d~.*" : "(?s).{7}.*")) return reply(who, mode, tid, "EM" + tid + "INVALID_MESSAGE");
        if (!plain.startsWith("145")) return reply(who, mode, tid, "EM" + tid + "DEPRECATED_VERSION");
        String code = cg ? plain.substring(7, 9) : mode;
        try {
            String payload = bank.handle(dev, who, mode, code, counter(plain.substring(3, 7)), plain.substring(cg ? 10 : 7), channel);
            // REGISTRATION's and NFC_REGISTER's handlers read their SM payload without decrypting it.
            if (mode.equals("RG") || code.equals("86")) return reply(who, code, tid, "SM" + tid + payload);
            return reply(who, code, tid, "SM" + tid + new String(Base64.encode(aes(true, payload.getBytes(UTF_8), dev.keyResp)), UTF_8));
        } catch (Bank.Fail f) {
            return reply(who, code, tid, "EM" + tid + f.getMessage());
        } catch (RuntimeException | InvalidCipherTextException e) {
            e.printStackTrace();
            return reply(who, code, tid, "EM" + tid + "INVALID_REQUEST");
        }
    }

    private static String reply(String mobile, String what, String tid, String reply) {
        System.out.println("[bank] " + mobile + " " + what + " " + tid + " -> " + (reply.startsWith("EM") ? reply : reply.substring(0, 6)));
        return reply;
    }

    /** The plain text of a request, with the KG/CG padding ($ and digits up to 40/100 characters) cut off. */
    private String decrypt(String mode, String data, Bank.Device dev) throws InvalidCipherTextException {
        switch (mode) {
            case "RG":
                return data;
            case "KG":
                return unpad(new String(ecies(Base64.decode(data)), UTF_8), 40);
            case "CG":
                if (dev.keyReq == null) throw new IllegalStateException("no key for this mobile");
                return unpad(new String(aes(false, Base64.decode(data), dev.keyReq), UTF_8), 100);
            default:
                throw new IllegalArgumentException("mode " + mode);
        }
    }

    private static String unpad(String s, int target) {
        int i = s.lastIndexOf('$');
        return s.length() == target && i >= 0 && s.substring(i + 1).matches("\\d*") ? s.substring(0, i) : s;
    }

    /** The 4-character counter; below 0 the app pads it as "00-1", "0-10", "-100". */
    private static int counter(String s) {
        return Integer.parseInt(s.replaceFirst("^0+(?=-)", ""));
    }

    private static String mobile(String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    /** AES-128/CBC/PKCS7, zero IV, key = KDF2(SHA-1) of K with 8 zero bytes as its other info (EcCrypto.encryptAes). */
    static byte[] aes(boolean encrypt, byte[] in, byte[] k) throws InvalidCipherTextException {
        KDF2BytesGenerator kdf = new KDF2BytesGenerator(new SHA1Digest());
        kdf.init(new KDFParameters(k, new byte[8]));
        byte[] key = new byte[16];
        kdf.generateBytes(key, 0, key.length);
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance()));
        cipher.init(encrypt, new KeyParameter(key));
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int n = cipher.processBytes(in, 0, in.length, out, 0);
        n += cipher.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    /**
     * Opens what EcCrypto.encryptEcies made: [length of V][V = compressed ephemeral key][C|T], an
     * IESEngine (ECDH, KDF2 and HMac over SHA-1, AES-128/CBC) with the x of the shared point as
     * derivation and V as encoding, MAC key 64 bits.
     */
    private byte[] ecies(byte[] b) throws InvalidCipherTextException {
        int n = b[0] & 0xff;
        byte[] v = Arrays.copyOfRange(b, 1, 1 + n);
        ECPublicKeyParameters ephemeral = new ECPublicKeyParameters(P256.getCurve().decodePoint(v), P256);
        ECPrivateKeyParameters own = (ECPrivateKeyParameters) keys.getPrivate();
        byte[] derivation = ephemeral.getQ().multiply(own.getD()).normalize().getAffineXCoord().toBigInteger().toByteArray();
        IESEngine engine = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA1Digest()), new HMac(new SHA1Digest()),
                new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(AESEngine.newInstance())));
        engine.init(false, own, ephemeral, new IESWithCipherParameters(derivation, v, 64, 128));
        return engine.processBlock(b, 1 + n, b.length - 1 - n);
    }

    private void command(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        String channel = "true".equals(query.get("viaTablet")) ? "Tablet" : "Mobile";
        send(exchange, "text/plain; charset=UTF-8", process(query.get("mobile"), channel, query.get("command")).getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String> data(Path path) throws IOException {
        if (path != null) return Files.readAllLines(path, UTF_8);
        try (InputStream in = BankServer.class.getResourceAsStream("bank.txt")) {
            if (in != null) return new String(in.readAllBytes(), UTF_8).lines().toList();
        }
        return Files.readAllLines(Path.of("stubs", "bank", "bank.txt"), UTF_8);
    }

    /** A plain placeholder map: a light field with a dark frame, as an RGB PNG. */
    private static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        boolean frame = x < 6 || y < 6 || x >= w - 6 || y >= h - 6;
                        z.write(frame ? new byte[]{0x2e, 0x5d, 0x32} : new byte[]{(byte) 0xdc, (byte) 0xed, (byte) 0xc8});
                    }
                }
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(file);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return file.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** Runs the bank alone: java bank.BankServer [port [data file]]; prints its addresses and public key. */
    public static void main(String[] args) throws IOException {
        BankServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Path.of(args[1]) : null);
        System.out.println("ServerUrl:  " + server.url());
        System.out.println("CardMapUrl: " + server.cardMapUrl());
        System.out.println("ServerKey:  " + server.publicKey());
    }
}
