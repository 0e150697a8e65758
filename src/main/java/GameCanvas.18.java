/*
 * Stores the game's Vietnamese dialogue and instruction text in a String table on a MIDP Canvas
 * that can also run as a thread body. loadMessages writes 180 fixed sentences into menuLabels by
 * literal index, so menuLabels must already point at an array of at least 180 slots when it runs.
 * Code reading the table picks a sentence only by its index, so inserting or removing an entry
 * shifts the meaning of every later index. Strings are stored exactly as written: %s markers, line
 * feeds and invisible Unicode characters all stay in the text.
 */
import javax.microedition.lcdui.Canvas;

/**
 * Canvas supplies MIDP's low-level drawing and key events, and Runnable lets an instance be passed
 * to a Thread as its body. The class is final, so it cannot be subclassed. Its three fields are
 * public, so any class can read or replace them.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public int tick;
	public int[] groundOffsetY;
	/**
	 * Despite the name, loadMessages fills this array with whole dialogue and instruction
	 * sentences, not short labels. Nothing here allocates it, so it stays null until some code
	 * assigns it, and a call to loadMessages before then throws NullPointerException. An array
	 * shorter than 180 throws ArrayIndexOutOfBoundsException at the first index past its end,
	 * after all earlier slots have been written.
	 */
	public String[] menuLabels;

	// Fills the text table with the game's dialogue lines.
	private void loadMessages() {
		// Slots are written one by one in ascending index order, and the method reads no state.
		// Calling it again therefore just overwrites the same 180 entries with identical text, and
		// tick and groundOffsetY are never touched. Many entries contain the two characters %s.
		// The method stores that marker literally and replaces nothing, so the stored text still
		// holds the marker.
		menuLabels[  0] = "Hello! Tôi đến từ các lực lượng chính phủ anh hùng% s để loại bỏ những kẻ khủng bố, tôi áp dụng để tham gia quân đội!";
		menuLabels[  1] = "Rất tự tin về nó! Bạn được chào đón tham gia! Sau khi tôi được gọi là bạn%s tư nhân. Đã nhận nó?";
		// Entries 2, 8 and 23 hold short replies of the same kind. Java interns string literals,
		// so identical literals, such as those at 8 and 23, put the same String object into both
		// slots, not two copies.
		menuLabels[  2] = "Hiểu! !";
		menuLabels[  3] = "%s các cá nhân Bởi vì sự xuất hiện của những kẻ khủng bố, thế giới đang ở trong nguy hiểm nghiêm trọng, bạn nên biết?";
		menuLabels[  4] = "Có! Tôi biết! !";
		menuLabels[  5] = "Một thiếu hụt nghiêm trọng của vũ khí quân sự và quân đội. Vì vậy, nó không quan trọng?";
		// The \n escape becomes one line-feed character (code 10) inside the stored string. This
		// entry therefore breaks onto a new line only where the drawing code treats line feeds as
		// breaks.
		menuLabels[  6] = "Tất nhiên như vậy \n! Nó không quan trọng! !";
		menuLabels[  7] = "(Làm cho cuộc sống khó khăn cho bạn ...) Tất cả các quyền. Vì vậy, trước khi bạn bắt đầu đào tạo, tôi chỉ đơn giản giải thích.";
		menuLabels[  8] = "Có! !";
		// This entry names the keys used in play (5 or Enter). Entries 16, 24, 177, 178 and 179
		// also describe keys, the mini-map or the on-screen counters. If the key handling or
		// layout changes, this text has to be edited by hand to match, because nothing links it to
		// the code that reads keys.
		menuLabels[  9] = "Đạn pháo đốt trên phím 5 hoặc phím Enter, đạn pháo đốt, năng lượng súng và mini-bản đồ, bạn phải xác minh vị trí của quân đội của chúng tôi và những trở ngại đối phương.";
		menuLabels[ 10] = "Ngất xỉu! !";
		menuLabels[ 11] = "Lần đầu tiên làm như vậy cũng đã là tuyệt vời.";
		menuLabels[ 12] = "Ha ha ha ! Những lời thế này, tôi thường nghe.";
		menuLabels[ 13] = "(Có vẻ như một chuyên gia khoe khoang)% của các cá nhân! ! Chỉ huy \"về hưu\" vì lý do gia đình.";
		menuLabels[ 14] = "Sau đây quản lý của những người lính. Bạn đã sẵn sàng chưa?";
		menuLabels[ 15] = "Có! ! Đã sẵn sàng! !";
		menuLabels[ 16] = "Tốt! (;) I cho thấy, tập trung tinh thần. Đơn đặt hàng cho những người lính với phím số '8 'hoặc' mũi tên xuống, vị trí và chuyển động của quân ta và quân địch có thể được công nhận trong bản đồ mini. Đã nhận nó?";
		menuLabels[ 17] = "Điều này cũng là quá khó khăn! Tôi cầu xin bạn, lặp lại ...";
		menuLabels[ 18] = "Nó là không thể! Chúng tôi cố gắng. Bắt đầu!";
		menuLabels[ 19] = "Hiệu suất hơn tôi dự kiến \u200b\u200bsẽ tốt hơn nhiều! Đơn giản ah bạn!";
		// The run of spaces inside this literal is kept exactly as written and takes up width
		// wherever the string is measured or drawn.
		menuLabels[ 20] = "Ha ha ha! Chung chung, thứ ba    trong cả nước! !";
		menuLabels[ 21] = "Boy, trạng thái của tâm như thế nào trên chiến trường? Theo dõi một đầu bếp.";
		menuLabels[ 22] = "Điều này là thực hành cuối cùng, ông đã cho tôi chơi với tinh thần của mười hai!";
		menuLabels[ 23] = "Có! !";
		menuLabels[ 24] = "Mới bắt đầu đối phương để thoát ra, đào tạo mới nhất trong việc theo đuổi của đối phương để thoát khỏi. Cái nhìn đầu tiên vai trò phím * và phím #. * Key có thể thấy vị trí của quân đội của chúng tôi ...";
		menuLabels[ 25] = "Có! ! Mặc dù không hoàn toàn hiểu, nhưng về cơ bản để hiểu! !";
		menuLabels[ 26] = "(Đột ngột tử vong cá nhân) là đào tạo kết thúc thành công có thể được vội vã để giải cứu các chiến trường của thế giới! Thực hiện!";
		menuLabels[ 27] = "Bây giờ có thể là trên chiến trường!";
		// Entries 28, 79, 90, 140 and 158 hold the same literal. Through interning, they all refer
		// to one String object.
		menuLabels[ 28] = "Cảm ơn bạn! !";
		menuLabels[ 29] = "%s các cá nhân, có vẻ như để lẻn vào khủng bố bên trong đóng góp lớn nhất bạn có thể làm cho quân đội của chúng tôi.";
		menuLabels[ 30] = "Hee hee hee ... Chúc mừng bạn đã cứng của bạn để hoàn thành một đào tạo đơn giản.";
		menuLabels[ 31] = "Ha ha ha! Có vẻ như ah thực sự đơn giản! !";
		menuLabels[ 32] = "Hee hee hee ... Cung cấp cho bạn một chút về sáng mặt trời! Hãy nhớ rằng, đây không phải là xã hội.";
		menuLabels[ 33] = "Có! Tôi biết rằng quân đội! !";
		menuLabels[ 34] = "Sự chậm trễ xuống để kinh doanh nói chuyện với bạn! Bây giờ chúng ta thấy là những kẻ khủng bố. (Run rẩy), bạn có trách nhiệm loại bỏ những kẻ khủng bố đến từ phía nam, tấn công!";
		menuLabels[ 35] = "Phó chỉ huy, bạn đang run rẩy bạn? Đừng lo lắng, tất cả mọi thứ cho tôi! Về phía nam, về phía trước! !";
		// Entry 36 begins with a comma. Entries 60 and 161 begin with a space. These leading
		// characters are part of the stored text.
		menuLabels[ 36] = ", Tăng gấp đôi nỗ lực của họ!";
		menuLabels[ 37] = "Cảm ơn bạn! Tôi sẽ tiếp tục phát triển!";
		menuLabels[ 38] = "Ngay cả việc đào tạo cơ bản đã không hoàn thành?";
		menuLabels[ 39] = "%s, tư nhân! Chỉ cần nhận được thông báo, kẻ thù đã đặt mìn.";
		menuLabels[ 40] = "Phó chỉ huy, bạn run sợ ah? Bunch của Bastards ... Bạn chờ đợi, tôi sẽ đi đến các mỏ trở lại những kẻ khủng bố! !";
		menuLabels[ 41] = "Ai nói ... tôi ... run rẩy? (Run rẩy) nói về? ! Mỏ chỉ sau khi huấn luyện đặc biệt trong các mỏ, chiến sĩ xóa. Tôi sẽ gửi binh sĩ của tôi trong quá khứ, bạn có trách nhiệm cho bìa, phải đảm bảo rằng rõ ràng hoàn toàn.";
		menuLabels[ 42] = "Có! Tôi làm việc, tôi đảm bảo với bạn! !";
		menuLabels[ 43] = "Rà phá bom mìn thành công. L Bạn cho PFC.";
		menuLabels[ 44] = "Cảm ơn bạn! ! Tôi sẽ không cho phép bạn xuống. Bạn có lạc quan về nó! !";
		menuLabels[ 45] = "Bây giờ gửi mỏ được đào tạo quân sự.";
		menuLabels[ 46] = "Chỉ huy! Theo thông tin tình báo đáng tin cậy, kẻ thù phát triển các loại vũ khí mới nhất của \"quả bom bốc mùi chua 'hủy diệt hàng loạt.";
		menuLabels[ 47] = "Gì? Hơi chua mùi hôi đánh bom? Nghe tên của quyền lực không phải là nhỏ! Bạn dẫn phí, ở tất cả các chi phí để xóa bom bốc mùi chua! Tôi sẽ gửi bộ binh đặc biệt bao gồm bạn!";
		menuLabels[ 48] = "Nhận được chỉ huy phó kẻ hèn nhát! ! Tôi sẽ đi và rõ ràng quả bom bốc mùi chua!";
		menuLabels[ 49] = "Sự thành công hoạt động, cho quân đội để khôi phục lại rất nhiều thiệt hại. Tất cả chúng ta đều làm việc chăm chỉ!";
		menuLabels[ 50] = "Ha ha ha! Nó có vẻ như tôi thực sự có một món quà cho nó! !";
		menuLabels[ 51] = "Thật vậy, như tôi mong đợi, bạn làm súng mục tiêu rất thích hợp! !";
		menuLabels[ 52] = "Bạn đang làm gì?";
		menuLabels[ 53] = "Em ngủ trưa! !";
		menuLabels[ 54] = "Một vài ngày trước, bạn đã báo cáo rằng các mỏ được làm sạch, được không?";
		menuLabels[ 55] = "Không rõ ràng mìn binh sĩ! !";
		menuLabels[ 56] = "Bởi vì sai lầm của bạn, thương vong quân sự của chúng tôi.";
		menuLabels[ 57] = "Oh! Chúng tôi rất xin lỗi! !";
		menuLabels[ 58] = "Đây là cơ hội cuối cùng của bạn! Phải được hoàn toàn rõ ràng mìn!";
		menuLabels[ 59] = "Có! Mines lính, đi với tôi!";
		menuLabels[ 60] = " Thực hiện trong swing đầy đủ, tôi thực sự đã làm là sai về bạn. Cũng giống như tôi, sinh ra một loại vật liệu người lính.";
		menuLabels[ 61] = "Vâng, tôi cũng phát hiện ra! !";
		menuLabels[ 62] = "Bạn là một chút kiến \u200b\u200bthức. Đó là vô vọng! !";
		menuLabels[ 63] = "Chỉ huy! Kẻ thù đã phát triển 1 quả bom phiên bản mùi hôi hơi có tính axit sửa đổi vũ khí của bộ phim \"bom bốc mùi axit 'hủy diệt hàng loạt.";
		menuLabels[ 64] = "Drama axit bốc mùi bom? ! Nghe tên có thể tưởng tượng nhiều gây chết người. Có vẻ như không phải là rất tốt để đối phó với ah!";
		menuLabels[ 65] = "Tôi nghĩ rằng chúng ta có thể làm một cái chết đau đớn của mình ...";
		// Entry 66 contains the %s marker twice. Any code that fills in the marker has to deal
		// with both occurrences to leave none in the displayed text.
		menuLabels[ 66] = "Phó chỉ huy. Bạn nói về? Bạn đang quá nhút nhát, và chắc chắn từ chối để đi đến chiến tranh, có vẻ như đã gửi corporal lance%sđể làm sạch mùi hôi của bộ phim truyền hình bom axit. %s Private First Class! Chịu trách nhiệm cho sự hủy diệt của vũ khí hủy diệt! Bao gồm bộ binh đặc biệt!";
		menuLabels[ 67] = "Có! ! Tôi sẽ đi và rõ ràng \"bộ phim bom bốc mùi axit! !";
		menuLabels[ 68] = "Well done! Nhờ bạn tiêu diệt kẻ thù một số lượng lớn vũ khí gây chết người! !";
		menuLabels[ 69] = "Ha ha ha \ntiềm năng thực sự không giới hạn! !";
		menuLabels[ 70] = "Không có cách nào để tiếp tục hành động! ! Tất cả là lỗi của tôi, không nên là một nhiệm vụ quan trọng với bạn! !";
		menuLabels[ 71] = "Chỉ huy! Những kẻ khủng bố xe tăng! ! Ah \n \n \n! !";
		// Three \n escapes in a row store three line feeds. Where each one starts a new line, two
		// empty lines appear between the pieces of text. Entries 71, 129 and 130 use the same
		// pattern.
		menuLabels[ 72] = "Phó tư lệnh\n\n\n của người chỉ huy phó\n\n\ncó sao không?";
		menuLabels[ 73] = "Quyền ... Tôi xin lỗi! Bị sốc của farting âm thanh ...";
		menuLabels[ 74] = "Đây là làm thế nào? Trong một thời điểm quan trọng như vậy, chúng ta cần làm một huấn luyện chiến tranh hóa học? Keo dán ah? Tôi đã gửi corporal lance% s trong quá khứ.";
		menuLabels[ 75] = "Chỉ huy, tôi ghét chiến tranh sinh hóa! Tôi không muốn đi! !";
		menuLabels[ 76] = "Đây là một lệnh! ! Bắt đầu ngay lập tức! !";
		menuLabels[ 77] = "Xem! ! Khóc.";
		menuLabels[ 78] = "Well done!";
		menuLabels[ 79] = "Có! ! Cảm ơn bạn! ! Tôi sử dụng bàn tay của tôi để bảo vệ hòa bình trên trái đất! !";
		menuLabels[ 80] = "Bạn đang trở lại! Tôi tin rằng bạn là sai lầm lớn nhất của tôi! Hoặc cơ sở lạc quan về nó! !";
		menuLabels[ 81] = "Chỉ huy, thường dân chiến đấu.";
		menuLabels[ 82] = "Gì? Sự hỗn loạn! Để đảm bảo sự an toàn của dân thường dưới tiền đề, đẩy lùi kẻ thù!";
		menuLabels[ 83] = "Thường dân sợ hãi bỏ chạy trong tất cả các hướng, không có cách nào để khởi động các khẩu pháo!";
		menuLabels[ 84] = "Phó chỉ huy, đã gửi tôi cho người dân giải cứu, chuyển đến một nơi an toàn! !";
		menuLabels[ 85] = "%s, hôm nay mặt trời tăng ra phía tây? Hiếm bạn nên tỉnh táo!";
		menuLabels[ 86] = "Cảm ơn bạn! Tôi muốn là anh hùng của dân! !";
		menuLabels[ 87] = "Sau đó, bạn nhanh chóng đi! Sự an toàn của thường dân cứu sống để làm anh hùng của họ! !";
		menuLabels[ 88] = "Có! Tôi đã gửi! !";
		menuLabels[ 89] = "Tuyệt vời, ah! ! Thúc đẩy để Lance Corporal !";
		menuLabels[ 90] = "Cảm ơn bạn! !";
		menuLabels[ 91] = "Anh hùng? ? Đó là quá buồn cười!";
		menuLabels[ 92] = "Tư lệnh của Renegades quân đội, chiến sĩ một số đã tham gia trại của đối phương.";
		menuLabels[ 93] = "Gì? Làm thế nào để bạn quản lý những người lính? Thậm chí xuất hiện một kẻ phản bội!";
		menuLabels[ 94] = "Hóa sinh đào tạo hàng ngày, không cộng tác viên kỳ lạ!";
		menuLabels[ 95] = "%s, Lance! Bạn cho biết đó là những gì sau đó? Schadenfreude không phải là nó?";
		menuLabels[ 96] = "Không, tôi chỉ nói sự thật. Tôi sẽ chịu trách nhiệm cho điều trị của một kẻ phản bội! !";
		menuLabels[ 97] = "Số lượng của những kẻ khủng bố đang dần giảm xuống. Đừng để bảo vệ của bạn xuống, tiếp tục cung cấp nhiên liệu!";
		menuLabels[ 98] = "Đừng lo lắng! Tôi muốn bàn tay của cổ những kẻ khủng bố hơi say! !";
		menuLabels[ 99] = "Bạn là một kẻ phản bội? Ở đây tôi không cần một kẻ phản bội! !";
		menuLabels[100] = "Chỉ huy, một sự kiện lớn! !";
		menuLabels[101] = "Điều gì đã xảy ra, chỉ huy phó?";
		menuLabels[102] = "Bắt bởi những kẻ khủng bố dân thường chờ đợi một cơ hội để trốn thoát, họ thiết lập các rào chắn dừng lại con đường của mình, và bây giờ là một thời điểm quan trọng trong việc bắt giữ kẻ thù.";
		menuLabels[103] = "Gì? Thật là một thách thức. Yêu cầu sự hỗ trợ của Lance Corporal% anh hùng của chúng tôi. Lance Corporal S%, giải cứu dân thường có nhu cầu!";
		menuLabels[104] = "Có! ! Biết! ! Điều này là thường dân, người đã chứng kiến \u200b\u200bmột cơ hội tốt cho các anh hùng thể thao của họ! !";
		menuLabels[105] = "Bạn thậm chí dũng cảm và nhiều hơn tôi nghĩ! Thực sự tuyệt vời! !";
		menuLabels[106] = "Tôi biết! !";
		menuLabels[107] = "Không phải là sức mạnh của bạn, nhưng may mắn là tốt hơn so với những người khác! Điều này sẽ không ở phía trước của tôi lủng lẳng!";
		menuLabels[108] = "Chỉ huy! ! Trong khóa tu, những kẻ khủng bố thiết lập một số lượng lớn các mỏ và vũ khí hủy diệt. Chúng tôi đầu hàng!";
		menuLabels[109] = "Kẻ hèn nhát phó chỉ huy! Được phép để vô nghĩa! Bị mất có thể không bị mất tinh thần! Thức dậy bạn! !";
		menuLabels[110] = "Chúng tôi rất xin lỗi! Tôi đã rất sợ. Yêu cầu hỗ trợ!";
		menuLabels[111] = "Biết! Tôi sẽ gửi binh sĩ của tôi và bộ binh đặc biệt trong quá khứ. Phải được dọn sạch mìn và vũ khí hủy diệt!";
		menuLabels[112] = "%s, Lance! ! Nghe lệnh của người chỉ huy?";
		menuLabels[113] = "Có! Chỉ cần đào tai mắt, và nghe to và rõ ràng! !";
		menuLabels[114] = "Các mỏ chì binh sĩ và bộ binh đặc biệt, mìn khủng bố và vũ khí hủy diệt không còn có thể tạo sự khác biệt!";
		menuLabels[115] = "Có! Chắc chắn những gì tôi đã cho bọn khủng bố! Hãy để các mỏ và vũ khí hủy diệt vào các đồ trang trí! !";
		menuLabels[116] = "Thực sự là quan trọng nhất của Lance Corporal tuyệt đối một trăm!";
		// The digits and the period in this entry are ordinary text characters. No number is
		// parsed from any entry here.
		menuLabels[117] = "Có! Bảo vệ người đàn ông đi qua, 10.000 Fumo mở! Không thổi!";
		menuLabels[118] = "Những kẻ khủng bố không phải là hối lộ?";
		menuLabels[119] = "Chỉ huy! Chúng tôi rất xin lỗi! Có một số người nổi dậy chống đối.";
		menuLabels[120] = "Làm thế nào bạn sẽ về? Chiến tranh hoá học đào tạo?";
		menuLabels[121] = "Điều này xì hơi không dừng lại, tôi không có ý tưởng.";
		menuLabels[122] = "%s, Lance! ! Yêu cầu bạn thay vì chỉ huy phó của kẻ phản bội điều trị! !";
		menuLabels[123] = "Chỉ huy, tôi muốn là một kẻ phản bội, xin vui lòng giúp tôi! !";
		menuLabels[124] = "Tôi sẽ được chuẩn bị đặc biệt là đối với mặt nạ khí của bạn! Ngay lập tức đến để hỗ trợ!";
		menuLabels[125] = "Có! Biết! !";
		menuLabels[126] = "Bạn thực sự là một Thiên Chúa của chiến tranh! !";
		menuLabels[127] = "Ha ha ha! Những kẻ khủng bố đã chết! !";
		menuLabels[128] = "Quân đội có thể chứa một người nhút nhát, nhưng nó không có thể phục vụ những người không có sức chịu đựng. Thanh xuất ngũ.";
		menuLabels[129] = "Chỉ huy! Các máy bay ném bom của đối phương. Ah\n\n\nah! !";
		menuLabels[130] = "Phó chỉ huy của các phó chỉ huy \n\n này ... là ... \n\nsinh hóa đào tạo?";
		menuLabels[131] = "Chúng tôi rất xin lỗi! Tôi tìm thấy bản thân mình ... Yêu cầu hỗ trợ!";
		menuLabels[132] = "%s, Lance Corporal, tiêu diệt các máy bay ném bom của đối phương!";
		menuLabels[133] = "Bạn đang quá tuyệt vời, phải gây ấn tượng với bạn! Tôi L lính dài!";
		menuLabels[134] = "Cảm ơn bạn! Tôi chắc chắn sẽ mang lại cho bạn nhiều bất ngờ!";
		menuLabels[135] = "Bạn có nghĩ rằng người lính là không ai có thể làm gì? Để đi theo con đường dài để đi, và tăng gấp đôi nỗ lực của chúng tôi!";
		menuLabels[136] = "Một số lượng rất lớn của kẻ thù chúng tôi bắt tay. Chỉ huy, yêu cầu hỗ trợ! (Run rẩy)";
		menuLabels[137] = "Phó chỉ huy, không sợ! Cuối cùng, chúng tôi cũng phát triển vũ khí mới, sử dụng chúng để tấn công kẻ thù!";
		menuLabels[138] = "Là một sự hủy diệt tổng số trái! !";
		menuLabels[139] = "Great! Chúc mừng thách thức của bạn và đi xa hơn bản thân!";
		menuLabels[140] = "Cảm ơn bạn! !";
		menuLabels[141] = "Sau khi tất cả, không phải là vật liệu này, hoặc để lại quân đội của chúng tôi!";
		menuLabels[142] = "Chỉ huy bị thương của chúng ta đang bị đe dọa bởi kẻ thù!";
		menuLabels[143] = "Bảo vệ tốt người bị thương!";
		menuLabels[144] = "Kẻ thù số không! (Run rẩy)";
		menuLabels[145] = "Than ôi! Gặp em, tôi chỉ có thể thở dài trẻ con! Tôi đã gửi%s binh sĩ ủng hộ các bạn.";
		menuLabels[146] = "Dựa vào binh lính% s dài tôi sợ ... động lực của kẻ thù ......";
		menuLabels[147] = "Đừng lo lắng! Tôi đã đi để giải cứu những người bị thương!";
		menuLabels[148] = "Chiến tranh vẽ, đóng kiên trì!";
		menuLabels[149] = "Tiếp nhiên liệu tiếp nhiên liệu ! Yeah! !";
		menuLabels[150] = "Tôi không còn có thể là một nhiệm vụ quan trọng với bạn! Bạn đang quá làm tôi thất vọng!";
		menuLabels[151] = "Quân đội của chúng tôi trong một cuộc phục kích! %slính dài, nhanh chóng hỗ trợ!";
		menuLabels[152] = "Hãy yên tâm! Tôi chạy hết tốc để bắt kịp quá khứ!";
		menuLabels[153] = "Điều này là không có thời gian, cũng như nói đùa tâm trạng! Sẽ qua ngay!";
		menuLabels[154] = "Vâng, tôi ngay lập tức chạy qua!";
		menuLabels[155] = "Không chạy xe qua!";
		menuLabels[156] = "Oh, ah! Tôi sẽ đi trong quá khứ! !";
		menuLabels[157] = "Cho bạn trong thời gian tới, chúng ta có thể chiếm ưu thế! Sau đó cũng có rất nhiều sự chú ý!";
		menuLabels[158] = "Cảm ơn bạn! !";
		menuLabels[159] = "Bởi vì sai lầm lớn của bạn, kết quả là hoàn toàn tiêu diệt! Phạt tiền bạn đóng cửa! !";
		menuLabels[160] = "Một số nhà lãnh đạo của những kẻ khủng bố là phải rút lui, chỉ huy!";
		menuLabels[161] = " Họ một quét sạch! Đây là ngoài sức tưởng tượng, hoàn toàn có thể không dễ dàng cho đi!";
		menuLabels[162] = "Việc thu hồi của các nhà lãnh đạo khủng bố đã đặt một số lượng lớn các mỏ, và lấy đi một số vũ khí hủy diệt!";
		menuLabels[163] = "%s binh sĩ, tôi cung cấp cho bạn để gửi một vài người lính, chiến thắng với lãnh đạo khủng bố của họ!";
		menuLabels[164] = "Vâng, tôi đã giành được Thủ trưởng của nhà lãnh đạo khủng bố, từ danh tiếng cho trận động đất!";
		menuLabels[165] = "Tốt! Tất cả các nhân viên, phí! !";
		menuLabels[166] = "Để bảo vệ của bạn! Đây là trận chiến cuối cùng, tất cả mọi người nên cố gắng hết sức!";
		menuLabels[167] = "Tôi muốn giành chiến thắng trận chiến cuối cùng này, nổi tiếng của cô!";
		menuLabels[168] = "Bạn biết, cuộc chiến tranh không thể có một chút thời gian lỏng lẻo và bất cẩn!";
		menuLabels[169] = "Chỉ huy, những kẻ khủng bố đã tập hợp tất cả các quân đội để bắt đầu một cuộc phản công mạnh mẽ.";
		menuLabels[170] = "Lắp ráp tất cả các lực lượng quân sự của chúng tôi, để chiến đấu cho đến chết với những kẻ khủng bố!";
		menuLabels[171] = "Có! ! Biết. Tôi phải bắt những kẻ khủng bố! ! Tất cả mọi người để theo kịp, phí! !";
		menuLabels[172] = "Lệnh tôi đã ban hành.";
		menuLabels[173] = "Quá khứ là \u2029Tây Nguyên! Một xấu hổ khóc! !";
		// Entries 174 and 175 are assigned empty strings, not left as they were. After the method
		// returns, every slot from 0 to 179 therefore holds a non-null String, whatever the array
		// held before.
		menuLabels[174] = "";
		menuLabels[175] = "";
		// Entry 176 comes after the two empty slots and is written like any other entry. Its
		// index, not its position in the story, is what a reader of the table uses to find it.
		menuLabels[176] = "Thư ký .. làm cho .. chính thức ... tôi đột nhiên bị tiêu chảy .. Tôi gửi%s First Class, tư nhân để đi cho tôi!";
		// Entries 177 to 179 are more instruction text (keys, mini-map, counters, energy), placed
		// at the end of the table rather than beside the earlier instruction entries 9, 16 and 24.
		// Adding a line after them needs index 180, so the array allocated elsewhere must grow
		// with it.
		menuLabels[177] = "# Key để thấy vị trí của đối phương. Nhớ bất cứ lúc nào để xác nhận bản đồ nhỏ khi đối phương nã đạn. Listen hiểu không?";
		menuLabels[178] = "Phía trên cùng của màn hình bạn có thể nhìn thấy các con số. Bên trái là số của tổng số quân đội của chúng tôi và những người lính còn lại, bên phải là tổng số và số binh sĩ còn lại của đối phương.";
		// This is the highest index the method writes. It sets the minimum array length at 180:
		// index 179 plus one.
		menuLabels[179] = "Vỏ bắn năng lượng thấp hơn tổng số năng lượng giết. Phải đánh kẻ thù hoặc combo (kết hợp), để cải thiện dự trữ năng lượng. Vâng, bây giờ để bắt đầu đào tạo.";
	}
}
