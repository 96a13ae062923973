/*
 * Stand-in for the publisher that packed each week's listings into the resource /r/t, which cannot
 * be had. Run as: java stubs/SchedulePublisher.java LISTING OUTPUT
 *
 * The listing is plain UTF-8 text:
 *   channel ID               a channel id, in the order the phone lists them
 *   day N                    the listings of day N (1 to 7) follow
 *   = ID                     the programmes of channel ID on that day follow
 *   HH:MM Title              a programme
 *   HH:MM Title | Announcement title | Announcement text
 * Blank lines and lines starting with # are skipped.
 *
 * Day 1 is today, or yesterday before 05:55 as the phone's "today" is. Text is written as
 * single-byte Windows-1251, all numbers big-endian.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class SchedulePublisher {
    static final Charset CP1251 = Charset.forName("windows-1251");

    public static void main(String[] args) throws IOException {
        List<String> lines = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String raw : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.startsWith("channel ")) {
                ids.add(line.substring(8).trim());
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        // blocks[day][channel] holds the encoded programmes of one channel on one day
        ByteArrayOutputStream[][] blocks = new ByteArrayOutputStream[7][ids.size()];
        int[][] counts = new int[7][ids.size()];
        for (ByteArrayOutputStream[] dayBlocks : blocks) {
            for (int c = 0; c < dayBlocks.length; c++) {
                dayBlocks[c] = new ByteArrayOutputStream();
            }
        }
        int day = -1, channel = -1;
        for (String line : lines) {
            if (line.startsWith("day ")) {
                day = Integer.parseInt(line.substring(4).trim()) - 1;
            } else if (line.startsWith("=")) {
                channel = ids.indexOf(line.substring(1).trim());
                if (day < 0 || channel < 0) {
                    throw new IOException("no such day or channel: " + line);
                }
            } else {
                if (day < 0 || channel < 0) {
                    throw new IOException("a programme outside a day and channel: " + line);
                }
                writeProgramme(new DataOutputStream(blocks[day][channel]), line);
                counts[day][channel]++;
            }
        }

        ByteArrayOutputStream idBytes = new ByteArrayOutputStream();
        for (String id : ids) {
            writeText(new DataOutputStream(idBytes), id);
        }
        int channels = ids.size();
        int indexLength = 7 * 7 * channels;
        int offset = 14 + 4 + indexLength + 4 + idBytes.size();

        LocalDateTime now = LocalDateTime.now();
        LocalDate first = now.toLocalDate();
        // the phone's rule: before 05:55 the previous day's schedule is still on
        if (now.getHour() < 5 || now.getHour() == 5 && now.getMinute() < 55) {
            first = first.minusDays(1);
        }

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        for (int d = 0; d < 7; d++) {
            LocalDate date = first.plusDays(d);
            out.writeByte(date.getDayOfMonth());
            out.writeByte(date.getMonthValue());
        }
        out.writeInt(indexLength);
        for (int d = 0; d < 7; d++) {
            LocalDate date = first.plusDays(d);
            for (int c = 0; c < channels; c++) {
                out.writeByte(date.getDayOfMonth());
                out.writeByte(date.getMonthValue());
                out.writeByte(c);
                out.writeInt(offset);
                offset += 5 + blocks[d][c].size();
            }
        }
        out.writeInt(idBytes.size());
        idBytes.writeTo(out);
        for (int d = 0; d < 7; d++) {
            for (int c = 0; c < channels; c++) {
                out.writeByte(counts[d][c]);
                out.writeInt(blocks[d][c].size());
                blocks[d][c].writeTo(out);
            }
        }
        out.flush();
        Path target = Path.of(args[1]);
        if (target.getParent() != null) {
            Files.createDirectories(target.getParent());
        }
        Files.write(target, file.toByteArray());
    }

    /** "HH:MM Title" with an optional " | announcement title | announcement text". */
    static void writeProgramme(DataOutputStream out, String line) throws IOException {
        String[] parts = line.split("\\|", 3);
        String head = parts[0].trim();
        int space = head.indexOf(' ');
        String[] time = head.substring(0, space).split(":");
        out.writeByte(Integer.parseInt(time[0]));
        out.writeByte(Integer.parseInt(time[1]));
        writeText(out, head.substring(space + 1).trim());
        if (parts.length < 3) {
            out.writeByte(0);
            out.writeByte(0);
            return;
        }
        byte[] announcement = (parts[1].trim() + "|" + parts[2].trim()).getBytes(CP1251);
        out.writeByte(announcement.length / 255);
        out.writeByte(announcement.length % 255);
        out.write(announcement);
    }

    /** A length byte, then the text. */
    static void writeText(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(CP1251);
        if (bytes.length > 255) {
            throw new IOException("longer than 255 bytes: " + text);
        }
        out.writeByte(bytes.length);
        out.write(bytes);
    }
}
