/*
 * Stand-in for the reservation backend's own data (part of ReservationServer): the members, the
 * stations, the daily timetable, the products and prices, the seat map of a train, and what the
 * server holds while it runs (sessions, one-time codes sent, seat holds, reservations). The fixed
 * part is read from data/exreserve (stations.csv, timetable.csv, products.json, members.json).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class ReservationData {

    public static final class Mail {
        public String address;
        /** "0" normal, "1" simple (mobile) mail. */
        public String type = "0";
        public boolean reachable = true;
    }

    public static final class Card {
        public String number;
        /** MMYY */
        public String expiration;
        public String holder;
        public String securityCode;
    }

    public static final class IcCard {
        public String number;
        public String name;

        IcCard(String number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    public static final class Push {
        public String date;
        public String title;
        public String reservedNum;
    }

    public static final class Purchase {
        public final String reserveNo;
        public final String date;
        public final String description;
        public final int amount;

        public Purchase(String reserveNo, String date, String description, int amount) {
            this.reserveNo = reserveNo;
            this.date = date;
            this.description = description;
            this.amount = amount;
        }
    }

    /** A member: fields as in members.json; registration and edits change them. */
    public static final class Member {
        public String loginId;
        public String password;
        /** "EXPRESS_RESERVE" or "SMART_EX" (the app's CredentialType names). */
        public String type;
        public String name;
        /** "1" male, "2" female, "" not given (the app's gender codes). */
        public String gender = "";
        /** yyyyMMdd */
        public String birthday;
        public String phone;
        public List<Mail> mails = new ArrayList<>();
        public Card card;
        public List<IcCard> icCards = new ArrayList<>();
        /** The EX IC card of the profile (RSWP350AIDA217), or null. */
        public String exIcCard;
        /** The EX IC card shows first (the IC card list's "Show this card first", RSWP350AIDA218). */
        public boolean exIcCardFirst;
        /** Asks a one-time code at each login. */
        public boolean twoFactor;
        public boolean agreed = true;
        public boolean active = true;
        public String nearestStation = "010";
        public String recommendCheck = "0";
        public Integer greenPoint;
        /** Offers the saved searches ("My searches") on the menu. */
        public boolean customSearch;
        /** Takes the route a route-search site hands over at login (the menu's routeSearchFlg). */
        public boolean routeSearch;
        /** "0" mail, "1" SMS: where one-time codes go. */
        public String noticeType = "0";
        public List<Push> pushHistory = new ArrayList<>();
        public List<Purchase> purchases = new ArrayList<>();
        public List<String> linkedServices = new ArrayList<>();
        /** Train-delay notices: on ("1"/"0"), by mail too, the least delay and how long before (HHMM). */
        public String trainDelay = "0";
        public String trainDelayNotice = "0";
        public String trainDelayMinTime = "0030";
        public String trainDelayNoticeTiming = "0100";
        /** The link a new member opens to activate the account (RSWP110AIDA301). */
        public String activationKey;

        boolean isSmartEx() {
            return "SMART_EX".equals(type);
        }

        Mail firstReachableMail() {
            return mails.stream().filter(m -> m.reachable).findFirst().orElse(null);
        }
    }

    public static final class Station {
        public final String code;
        public final String name;
        public final int km;

        Station(String code, String name, int km) {
            this.code = code;
            this.name = name;
            this.km = km;
        }
    }

    /** One train of the daily timetable: its stops in running order, station code to "HHmm". */
    public static final class Train {
        public final String code;
        public final int number;
        public final int formation;
        public final LinkedHashMap<String, String> stops = new LinkedHashMap<>();

        Train(String code, int number, int formation) {
            this.code = code;
            this.number = number;
            this.formation = formation;
        }

        /** Whether it runs from {@code dep} to {@code arv} in this direction. */
        boolean serves(String dep, String arv) {
            List<String> order = new ArrayList<>(stops.keySet());
            int from = order.indexOf(dep);
            int to = order.indexOf(arv);
            return from >= 0 && to > from;
        }

        String first() {
            return stops.keySet().iterator().next();
        }

        String last() {
            return new ArrayList<>(stops.keySet()).get(stops.size() - 1);
        }
    }

    public static final class Product {
        public String ticketCd;
        public int baseFare;
        public int perKm;
        public int greenPerKm;
        public int nonReservedDiscount;
        public int minDaysAhead;
    }

    public static final class Car {
        public int car;
        /** The app's EquipmentCode: "1" green, "2" ordinary, "3" non-reserved. */
        public String equipmentCode;
        public int rows;
        public String columns;
    }

    public static final class SeatPosition {
        public String code;
        public String text;
        public String columns;
    }

    public static final class Rules {
        public List<Product> products;
        public int refundFeePerTicket;
        public int reservableDays;
        public int advanceDays;
        public List<Car> cars;
        public List<SeatPosition> seatPositions;
    }

    /** A reservation: one train, one class, its passengers and seats ("CCRRX": car, row, column). */
    public static final class Reservation {
        public final String number;
        public final String memberId;
        public String date;
        public Train train;
        public String dep;
        public String arv;
        /** The app's EquipmentCode of the seats: "1" green, "2" ordinary, "3" non-reserved. */
        public String equipmentCode;
        public String ticketCd;
        public int adults;
        public int children;
        public int adultFare;
        public int childFare;
        public List<String> seats = new ArrayList<>();
        /** The IC card each ticket rides with ("" none), one per passenger. */
        public List<String> icCards = new ArrayList<>();
        /** "reserved", "refunded" or "preorder" (seats given later). */
        public String status = "reserved";
        public String qrToken;
        public String acceptCode;
        /** The other way of a round trip booked together (its number), refunded with this one; else null. */
        public String roundTrip;

        Reservation(String number, String memberId) {
            this.number = number;
            this.memberId = memberId;
        }

        public int passengers() {
            return adults + children;
        }

        public int fare() {
            return adults * adultFare + children * childFare;
        }
    }

    /** A pending one-time code: where it was sent, and what it unlocks. */
    static final class Challenge {
        final String family;
        final String pageId;
        String code;
        String noticeType;
        /** A phone number the code goes to instead of the member's. */
        String phone;
        final Function<ReservationServer.Req, JsonObject> onSuccess;

        Challenge(String pageId, Function<ReservationServer.Req, JsonObject> onSuccess) {
            this.family = pageId.substring(0, 7);
            this.pageId = pageId;
            this.onSuccess = onSuccess;
        }
    }

    /** A code the server sent, for the tests to read as the member would. */
    public static final class SentCode {
        public final String to;
        /** "mail", "sms" or "voice". */
        public final String channel;
        public final String code;

        SentCode(String to, String channel, String code) {
            this.to = to;
            this.channel = channel;
            this.code = code;
        }
    }

    /** A search the member made: its conditions and the window of the list shown. */
    static final class Search {
        String date;
        String time;
        boolean byArrival;
        /** The early-booking discount was asked for. */
        boolean early;
        String dep;
        String arv;
        int adults = 1;
        int children;
        List<Train> results = new ArrayList<>();
        int offset;
        /** A round trip was asked for (roundTripType "2"): its outward way is held while the return is searched. */
        boolean roundTrip;
        /** A non-reserved search (seat type "3"): a clash shows the conflict page first, going on lists the trains, their refresh holds. */
        boolean nonReserved;
    }

    /** One session, keyed by its cookie. */
    public static final class Session {
        public final String id;
        public Member member;
        /** The member before the one-time code of a login is checked. */
        Member pendingLogin;
        Challenge challenge;
        Search search;
        Train selected;
        boolean changeFlow;
        /** Seats held, not yet reserved. */
        public Reservation hold;
        /** A round trip's outward way, held while its return is searched. */
        public Reservation outward;
        /** The reservation opened from the list. */
        public Reservation current;
        Map<String, String> pendingEdit;
        List<IcCard> pendingIcCards;
        Member registering;
        /** A login sent while the service was busy, taken up when the member goes on from the busy counter. */
        Map<String, String> queuedLogin;
        final Deque<JsonObject> history = new ArrayDeque<>();
        int seq;

        Session(String id) {
            this.id = id;
        }
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Station> stations = new LinkedHashMap<>();
    final List<Train> timetable = new ArrayList<>();
    final Rules rules;
    final JsonArray information;
    final JsonObject links;

    ReservationData(Path dir) throws IOException {
        Gson gson = new Gson();
        for (String[] row : csv(dir.resolve("stations.csv"))) {
            stations.put(row[0], new Station(row[0], row[1], Integer.parseInt(row[2])));
        }
        for (String[] row : csv(dir.resolve("timetable.csv"))) {
            Train train = new Train(row[0], Integer.parseInt(row[1]), Integer.parseInt(row[2]));
            for (String stop : row[3].trim().split(" ")) {
                String[] parts = stop.split(":");
                train.stops.put(parts[0], parts[1]);
            }
            timetable.add(train);
        }
        rules = gson.fromJson(Files.readString(dir.resolve("products.json")), Rules.class);
        JsonObject memberFile = gson.fromJson(Files.readString(dir.resolve("members.json")), JsonObject.class);
        for (Member member : gson.fromJson(memberFile.get("members"), Member[].class)) {
            members.put(member.loginId, member);
        }
        information = memberFile.getAsJsonArray("information");
        links = memberFile.getAsJsonObject("links");
    }

    private static List<String[]> csv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split(","));
            }
        }
        return rows;
    }
}
