package unnamed;

// элемент множества (ключ)
public final class ByteSet
{
	// ключи
	public byte dayKey;
	/**
	 * A value set is identified by its group and day keys together.
	 */
	public byte groupKey;

	// набор значений в заданной группе
	public byte[] values;

	public ByteSet(byte dk, byte gk)
	{
		values = null;
		dayKey = dk;
		groupKey = gk;
	}

	// индекс байта с заданным значением или -1
	public final int indexOf(byte val)
	{
		int index = -1;

		if (values != null)
			for (int i = 0; i < values.length; i++)
				if (val == values[i])
					return i;

		return index;
	}

	// добавить значение в массив, если его там еще нет
	public final void addValue(byte bb)
	{
		// размер нового массива
		int val = -1;

		// The first value creates a one-element array. Duplicates leave the array unchanged.
		if (values == null)
		{
			values = new byte[1];
			val = 1;
		}
		else // размер нового массива
			if (indexOf(bb) == -1)
				val = values.length + 1;
			// иначе - значение уже есть, ничего не делаем

		// отрицательное значение - ничего не делаем
		if (val != -1)
		{
			// новый массив байт
			byte[] d2 = new byte[val];

			// копируем данные
			System.arraycopy(values, 0, d2, 0, val - 1);
			// New values go at the end, so insertion order is kept.
			d2[val - 1] = bb;

			// заменяем массив
			values = new byte[d2.length];
			System.arraycopy(d2, 0, values, 0, d2.length);
		}
	}

	// удалить значение
	// проверки на отсутствие значения нет
	public final void removeValue(byte bb)
	{
		// массив для обработки
		byte[] d2 = new byte[values.length - 1];

		// ищем значение в массиве
		int xx;
		// The value must be present. If it is absent, the array still shrinks by one and all its
		// values become zero. A null array throws before the search.
		if ((xx = indexOf(bb)) > -1)
		{
			// перекопировать значения, кроме удаляемого
			for (int i = 0; i < xx; i++)
				d2[i] = values[i];

			// и вторую (конечную) часть массива
			for (int i = xx + 1; i < values.length; i++)
				d2[i - 1] = values[i];
		}

		// заменяем массив
		values = new byte[d2.length];
		System.arraycopy(d2, 0, values, 0, d2.length);
	}
}
